/*
 * Lets the user read and change a device's low-battery warning voltage and shutdown voltage over
 * Bluetooth, using event-bus messages in both directions. On start it posts a "1A" request. A "9A"
 * reply fills the two input fields. Confirming the form validates the numbers and posts "1B" with
 * both values encoded as hex. Replies are routed by their two-character prefix, and the last
 * payload that was sent is kept so that a "93" reply can send it again.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.os.Bundle
import android.view.View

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
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump

import kotlinx.android.synthetic.main.activity_low_power_warning.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class LowPowerWarningActivity : BaseActivity<IPresenter>() {
    /**
     * Hex payload of the last validated warning and shutdown voltages, without the "1B" prefix. It
     * stays empty until okTv passes validation, so a "93" reply before that sends nothing.
     */
    private var lowerAndClosePower = ""

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.apply {
            title = ""
            toolbarTitle.text = "低电设置"
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }
        // The tip about entering configuration mode is shown only when isSupport() returns false,
        // which is the same condition that makes an "F1" reply show the failure dialog.
        if (!C100BOperateActivity.isSupport())
            configModeTip.visibility = View.VISIBLE
        // 获取低电和关机电压
        AssetsBlueSendDataEvent("GetLowerAndClosePower", "1A").post()
    }

    @OnClick(R.id.howOperate, R.id.okTv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.howOperate -> startActivity<BlueConfigurationModeActivity>()
            R.id.okTv -> {
                val getlowerPower = lowerPowerEt.text.toString()
                val getclosePower = closePowerEt.text.toString()
                // Checks run in order and stop at the first toast: blank warning, blank shutdown,
                // shutdown above warning, then shutdown below 1800.
                if (getlowerPower.isBlank()) {
                    showToast("警示电压不能为空")
                    return
                } else if (getclosePower.isBlank()) {
                    showToast(getString(R.string.shutdown_voltage_cannot_empty))
                    return
                }
                // Compares parsed integers, not strings. For example, warning 3600 with shutdown
                // 1800 passes, shutdown 3700 with warning 3600 is rejected, and shutdown 1700 is
                // rejected by the lower bound.
                if (getclosePower.toInt() > getlowerPower.toInt()) {
                    showToast("关机电压不应大于警示电压")
                    return
                } else if (getclosePower.toInt() < 1800) {
                    showToast(getString(R.string.shutdown_voltage_shall_less_than_2000))
                    return
                }
                // Concatenates HexDump's encoding of the warning voltage followed by the shutdown
                // voltage, so the order here must match the order parsed from "9A" replies.
                lowerAndClosePower =
                    HexDump.integerToHexString(getlowerPower.toInt()) + HexDump.integerToHexString(getclosePower.toInt())
                AssetsBlueSendDataEvent(
                    "SetLowerAndClosePower",
                    "1B$lowerAndClosePower"
                ).post()
            }
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        // The first two characters of a reply pick the branch below, and the remainder becomes
        // data, or "" when the reply is shorter than the header.
        val RequestFrameHeaderLength = 2
        val type = event.data.substring(0, RequestFrameHeaderLength)
        LogUtil.e("LowPowerWarningActivity~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~" + event.data)
        val data =
            if (event.data.length >= RequestFrameHeaderLength) event.data.substring(
                RequestFrameHeaderLength,
                event.data.length
            ) else ""
        // A "93" reply, handled in the last branch, re-posts "1B" with the stored payload if one
        // exists.
        when (type) {
            "9A" -> {//返回获取低电和关机电压
                this@LowPowerWarningActivity.runOnUiThread {
                    // Needs exactly 8 hex characters, split into two 4-character halves. For
                    // example, "0E100708" gives warning 0x0E10 = 3600 and shutdown 0x0708 = 1800.
                    if (data.length != 8) return@runOnUiThread
                    val lowerHex = data.substring(0, data.length / 2)
                    val closeHex = data.substring(data.length / 2, data.length)
                    val lowerOf = Integer.valueOf(lowerHex, 16)  //lowerOf是10进制数字
                    val closeOf = Integer.valueOf(closeHex, 16)  //closeOf也是10进制数字
                    LogUtil.e("************lowerOf*******:$lowerOf****")
                    LogUtil.e("*************closeOf******:$closeOf****")
                    lowerPowerEt.setText(lowerOf.toString())
                    closePowerEt.setText(closeOf.toString())
                }
            }
            "9B" -> {//设置低电和关机电压
                this@LowPowerWarningActivity.runOnUiThread {
                    // The dialog cannot be cancelled, so confirming is the only way out, and it
                    // also closes this screen.
                    MaterialDialog(this).show {
                        title(text = "配置成功")
                        cancelable(false)
                        positiveButton(text = getString(R.string.confirm)) {
                            dismiss()
                            finish()
                        }
                    }
                }
            }
            "F1" -> {
                // When isSupport() is true, an "F1" reply is answered by posting "Configure" with
                // "13"; otherwise the user is told to put the device into configuration mode.
                if (C100BOperateActivity.isSupport()) AssetsBlueSendDataEvent(
                    "Configure",
                    "13"
                ).post()
                else {
                    this@LowPowerWarningActivity.runOnUiThread {
                        MaterialDialog(this).show {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.")
                            positiveButton(text = getString(R.string.confirm)) {
                                dismiss()
                            }
                        }
                    }
                }
            }
            // 重新发送低电和关机电压设置
            "93" -> if (lowerAndClosePower.isNotEmpty()) AssetsBlueSendDataEvent("SetLowerAndClosePower", "1B$lowerAndClosePower").post()
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_low_power_warning
    }
}
