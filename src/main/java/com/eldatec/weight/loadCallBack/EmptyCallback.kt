/*
 * Gives LoadSir the layout_empty layout to inflate for the empty state.
 */
package com.eldatec.weight.loadCallBack

import com.eldatec.R
import com.kingja.loadsir.callback.Callback

/** LoadSir page shown when a request succeeds with no data. */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}
