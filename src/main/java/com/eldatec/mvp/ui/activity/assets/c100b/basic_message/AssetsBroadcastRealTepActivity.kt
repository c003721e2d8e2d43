/*
 * Lets the user switch a device's real-time broadcast reporting on or off and confirm that change
 * through Bluetooth send and response events. initData reads the current state from the intent
 * extras and puts it on the switch. The confirm button is shown only while the switch differs from
 * that state. Pressing it posts a SetDeviceRealData send event. Replies come back through
 * settingEvent, which acts on a two-character code. A "94" reply flips the stored state, so
 * isScanBroadcast follows the device's confirmed state rather than the switch.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.basic_message

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.LogUtil
import kotlinx.android.synthetic.main.activity_assets_broadcast_real_tep.*
import org.greenrobot.eventbus.Subscribe

class AssetsBroadcastRealTepActivity : BaseActivity<IPresenter>() {

    /**
     * Last confirmed state. It comes from the "isScanBroadcast" extra, is false when the extra or
     * the bundle is missing, and changes only on a "94" reply.
     */
    private var isScanBroadcast = false

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.run {
             isScanBroadcast = getBoolean("isScanBroadcast")
        }

        leftIv.setOnClickListener {
            finish()
        }
        rightTv.setOnClickListener {
            changeScanBroadcastStatus(msgSwitch.isChecked)
        }
        msgSwitch.isChecked = isScanBroadcast
        // Compares the switch with the confirmed state, not its previous position. For example,
        // with a confirmed state of false, turning the switch on shows the button and turning it
        // back off hides it again.
        msgSwitch.setOnCheckedChangeListener { cb, isChecked ->
            rightTv.visibility = if (isScanBroadcast != isChecked){
                View.VISIBLE
            }else{
                View.INVISIBLE
            }
        }
    }

    /**
     * A checked switch sends payload "1401" and an unchecked one sends "1400".
     */
    private fun changeScanBroadcastStatus(isChecked: Boolean) {
        if (isChecked){
            AssetsBlueSendDataEvent("SetDeviceRealData", "1401").post()
        }else{
            AssetsBlueSendDataEvent("SetDeviceRealData", "1400").post()
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val data = event.data
        LogUtil.e("AssetsBroadcastRealTepActivity~~~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~$data")
        // Takes the first two characters as the response code; shorter data matches no code.
        when(data.take(2)){
            "F1" -> {//设备提示是否进入配置模式
                if (C100BOperateActivity.isSupport()){//进入配置模式
                    AssetsBlueSendDataEvent("Configure", "13").post()
                }else{
                    // EventBus runs a default @Subscribe method on the posting thread, so the
                    // dialog is shown through runOnUiThread.
                    runOnUiThread {
                        MaterialDialog(this@AssetsBroadcastRealTepActivity).show {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式")
                            positiveButton(text = getString(R.string.confirm)) { dialog-> dialog.dismiss() }
                        }
                    }
                }
            }

            "93" -> {//发送命令:开启/关闭实时上报广播功能
                // Requests the opposite of the confirmed state, whatever position the switch is
                // in.
                if (!isScanBroadcast){
                    AssetsBlueSendDataEvent("SetDeviceRealData", "1401").post()
                } else {
                    AssetsBlueSendDataEvent("SetDeviceRealData", "1400").post()
                }
            }

            "94" -> {//开启/关闭实时上报广播功能成功
                runOnUiThread {
                    MaterialDialog(this@AssetsBroadcastRealTepActivity).show {
                        title(text = "配置成功")
                        cancelable(false)
                        positiveButton(text = getString(R.string.confirm)) { dialog ->
                            dialog.dismiss()
                        }
                    }
                    // The flag is toggled rather than read from the switch. The switch already
                    // shows the new state, so the button is hidden.
                    isScanBroadcast = !isScanBroadcast
                    rightTv.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int =  R.layout.activity_assets_broadcast_real_tep

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
