/*
 * Lets the user read and change the connected device's ID through Bluetooth send and response
 * events on the event bus. On start it posts a "GetDeviceId" request with payload "02".
 * settingEvent fills the input field when a reply with head "82" carries exactly eight characters.
 * Submitting a non-blank eight-character entry stores it in inputDeviceID and posts "SetDeviceId"
 * with "03" in front of it. The replies "83", "93" and "F1" then show success, resend the stored
 * ID, or either post "Configure" or show a failure dialog, depending on
 * C100BOperateActivity.isSupport().
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.config_mode.BlueConfigurationModeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_assets_modify_id.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * 修改设备号
 */
class AssetsModifyIdActivity : BaseActivity<IPresenter>() {

    /**
     * 自己输入的设备号
     */
    var inputDeviceID: String = ""

    /**
     * Nothing is injected for this screen.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle!!.text = "修改设备号"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // The configuration-mode tip shows only when the device cannot be switched into
        // configuration mode by command, which is the same case in which an "F1" reply shows the
        // failure dialog.
        if (C100BOperateActivity.isSupport().not()) {
            findViewById<LinearLayoutCompat>(R.id.configModeTip).visibility = View.VISIBLE
        }
        // The device's reply to this request comes back through settingEvent, and its "82" branch
        // puts the current ID into the input field.
        AssetsBlueSendDataEvent("GetDeviceId", "02").post()
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_assets_modify_id

    /**
     * One handler serves both buttons and dispatches on the clicked view's id.
     */
    @OnClick(R.id.howOperate, R.id.submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            // 提交输入的设备号
            R.id.submit -> {
                val newDeviceID = idEt.text.toString()
                // The blank check runs before the length check, so an entry of only spaces gets
                // the "please input" message instead of the length error.
                if (newDeviceID.isBlank()) {
                    showToast(getString(R.string.please_input_number))
                    return
                }
                // Only the length is checked, not the characters, so "1234567" is rejected and
                // "ABCDEFGH" is accepted.
                if (newDeviceID.length != 8) {
                    showToast(getString(R.string.input_error_repeat_input))
                    return
                }
                // The ID is kept only after it passes both checks, because the "93" branch resends
                // this value.
                inputDeviceID = newDeviceID
                // For example, input "12345678" is sent as the payload "0312345678".
                AssetsBlueSendDataEvent("SetDeviceId", "03" + inputDeviceID).post()
            }
            R.id.howOperate -> {
                startActivity<BlueConfigurationModeActivity>()
            }
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val data = event.data
        // The first two characters of the reply select the branch; a reply shorter than two
        // characters matches no branch.
        val operateHead = data.take(2)
        LogUtil.e("AssetsModifyIdActivity~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~$data")
        // For example, "8212345678" splits into head "82" and operateData "12345678".
        val operateData = if (data.length >= 2) data.substring(2, data.length) else ""
        when (operateHead) {
            "82" -> {
                // EventBus subscribers run on the thread that posts the event, so view changes are
                // wrapped in runOnUiThread.
                runOnUiThread {
                    // A payload of any other length is ignored and leaves the field as it is.
                    if (operateData.length == 8) {
                        idEt.setText(operateData)
                    }
                }
            }
            "83" -> {
                runOnUiThread {
                    // The dialog cannot be cancelled by back or an outside tap; only the confirm
                    // button closes it.
                    MaterialDialog(this)
                            .title(text = "配置成功")
                            .cancelable(false)
                            .apply {
                                positiveButton(text = getString(R.string.confirm)) {
                                    dismiss()
                                }
                            }.show()
                }
            }
            "93" -> {
                // A "93" reply sends the last accepted ID again with the same "03" frame. If no ID
                // was submitted yet, nothing is sent.
                if (inputDeviceID.isNotEmpty()) AssetsBlueSendDataEvent("SetDeviceId", "03" + inputDeviceID).post()
            }
            "F1" -> {
                //设备未处于配置模式
                if (C100BOperateActivity.isSupport()) {
                    //切换为配置状态
                    AssetsBlueSendDataEvent("Configure", "13").post()
                } else {
                    // Without command support, the user has to put the device into configuration
                    // mode by hand, so the dialog points to the "how to operate" button.
                    runOnUiThread {
                        MaterialDialog(this)
                                .title(text = "配置失败")
                                .cancelable(false)
                                .message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.")
                                .apply {
                                    positiveButton(text = getString(R.string.confirm)) {
                                        dismiss()
                                    }
                                }.show()
                    }

                }
            }
        }

    }

}
