/*
 * Gives LoadSir the layout_error layout to inflate when a screen shows this state.
 */
package com.eldatec.weight.loadCallBack

import com.eldatec.R
import com.kingja.loadsir.callback.Callback

/** LoadSir page shown when a request fails; screens put their message into its error_text view. */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}
