/*
 * Gives LoadSir the layout_loading layout to inflate while a screen shows this state.
 */
package com.eldatec.weight.loadCallBack

import com.eldatec.R
import com.kingja.loadsir.callback.Callback

/** LoadSir page shown while a request runs; its spinner (loading_progress) is tinted by SettingUtil. */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading
}
