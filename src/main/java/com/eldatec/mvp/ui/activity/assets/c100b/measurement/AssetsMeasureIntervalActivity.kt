/*
 * Reads and sets a device's measurement interval by exchanging hex command strings over the event
 * bus. On start it posts read command "0C". Replies arrive as AssetsBlueResponseDataEvent, and
 * their first two characters pick the branch in settingEvent. Sending validates the typed minutes,
 * hex-encodes and pads them, stores them in setMeasureInterval and posts "0D" plus that value. An
 * "F1" reply can lead to a "13" Configure post, and a later "93" reply resends the stored value.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.view.View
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
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import kotlinx.android.synthetic.main.activity_assets_measure_interval.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AssetsMeasureIntervalActivity : BaseActivity<IPresenter>() {

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_measure_interval
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.title = ""
        toolbarTitle!!.text = "测温配置"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // The configuration-mode tip is shown only when C100BOperateActivity.isSupport() returns
        // false.
        if (!C100BOperateActivity.isSupport()) {
            configModeTip.visibility = View.VISIBLE
        }
        // The reply to this read request is handled under "8C" in settingEvent.
        AssetsBlueSendDataEvent("GetDeviceMeasureInterval", "0C").post()

    }


    @OnClick(R.id.howOperate, R.id.sendConfigCommand)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.howOperate -> startActivity<BlueConfigurationModeActivity>()
            R.id.sendConfigCommand -> {
                val interval = intervalEt.text.toString()
                if (interval.isBlank()) {
                    showToast(getString(R.string.interval_cannot_empty))
                    return
                }
                // toIntOrNull gives null on text that is not a decimal integer; that counts as out of range.
                if (interval.toIntOrNull() == 0) {
                    showToast(getString(R.string.interval_cannot_zero))
                    return
                }
                // Null becomes Int.MAX_VALUE here, so non-numeric text is rejected along with
                // values above 10080.
                if ((interval.toIntOrNull() ?: Int.MAX_VALUE) > 10080) {
                    showToast(getString(R.string.temperature_interval_exceeds_range))
                    return
                }

                // The checks above leave only text that parses, so toInt does not throw here.
                var setInterval = HexDump.integerToHexString(interval.toInt())

                LogUtil.e("interval:$interval")
                // Stored in the field so that a "93" reply can resend the same value.
                setMeasureInterval = measureIntervalAddZero(setInterval)
                LogUtil.e("setMeasureInterval:$setMeasureInterval")

                AssetsBlueSendDataEvent("SetDeviceMeasureInterval", "0D$setMeasureInterval").post()
            }

        }
    }

    // Left-pads the hex value with zeros to four digits
    private fun measureIntervalAddZero(str: String): String {
        val pattern = "0"
        val length = str.length
        // For example, "3C" becomes "003C". The 10080 limit is 2760 in hex, which is four digits,
        // so the repeat count stays at zero or more.
        return pattern.repeat(4 - length) + str
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        // Replies are hex strings: two characters of response code, then the payload.
        val value = event.data
        val device = value.substring(0, 2)
        LogUtil.e("AssetsMeasureIntervalActivity ---response~~~~~~~~~~~~~~~~~~~~~~$value")
        var responseData = ""
        if (value.length >= 2) {
            responseData = value.substring(2, value.length)
        }
        when (device) {
            "F1" -> {
                // When configuration mode is supported, this posts the Configure command.
                // Otherwise a dialog tells the user to put the device into configuration mode.
                if (C100BOperateActivity.isSupport()) {
                    AssetsBlueSendDataEvent("Configure", "13").post()
                } else {
                    runOnUiThread {
                        MaterialDialog(this).show {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式")
                            positiveButton(text = getString(R.string.confirm)) {
                                dismiss()
                            }
                        }
                    }
                }
            }


            "8C" -> {
                // runOnUiThread is used because the subscriber may be called off the main thread,
                // and views must be touched on the UI thread.
                runOnUiThread {
                    // The payload must be exactly four hex digits. For example, "003C" shows as
                    // 60.
                    if (responseData.length == 4) {
                        val interval = responseData.toInt(16)
                        intervalEt.setText(interval.toString())
                    }
                }
            }

            "8D" -> {
                runOnUiThread {
                    // An "8D" reply confirms the set command.
                    MaterialDialog(this).show {
                        title(text = "配置成功")
                        cancelable(false)
                        positiveButton(text = getString(R.string.confirm)) {
                            dismiss()
                        }
                    }
                }
            }

            "93" -> {
                // A resend happens only after a value was sent from this screen, since the field
                // starts empty.
                if (setMeasureInterval.isNotEmpty()) {
                    AssetsBlueSendDataEvent("SetDeviceMeasureInterval", "0D$setMeasureInterval").post()
                }
            }
        }
    }

    /**
     * Holds the last padded hex interval that was sent. It stays empty until sendConfigCommand
     * passes validation.
     */
    var setMeasureInterval: String = ""

}
