/*
 * Reads and writes a temperature and humidity correction on the device. initData posts a "1C"
 * query, and the "9C" reply fills both fields by decoding two signed 16-bit hex values, with
 * temperature scaled by ten. Clicking modify checks both fields and encodes each as four hex
 * digits, using two's complement for negatives. It stores the pair in dataCorrection and posts it
 * behind "1D", and a "9D" reply confirms with a dialog. A "93" reply repeats either the query or
 * the set, depending on dataCorrection, and "F1" either posts a "Configure" command or shows a
 * configuration-mode failure dialog.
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
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump

import kotlinx.android.synthetic.main.activity_assets_data_correction.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * 数据校正
 */
class AssetsDataCorrectionActivity : BaseActivity<IPresenter>() {

    /**
     * Holds the eight-hex-digit payload last built: temperature then humidity, four digits each. A
     * "93" reply resends it, or repeats the query while nothing has been built yet.
     */
    var dataCorrection: String = ""
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "温湿度校准"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        if (!C100BOperateActivity.isSupport()) {
            val layout = findViewById<LinearLayoutCompat>(R.id.configModeTip)
            layout.visibility = View.VISIBLE
        }
        // The query goes out as soon as the screen is set up, and its "9C" reply fills the fields
        // while dataCorrection is still empty.
        AssetsBlueSendDataEvent("GetDataCorrection", "1C").post()
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_data_correction

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    @OnClick(R.id.howOperate, R.id.modifyDataTv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.howOperate -> {
                startActivity<BlueConfigurationModeActivity>()
            }
            R.id.modifyDataTv -> {
                val tepStr = tepEt.text.toString()
                val humStr = humEt.text.toString()
                if (tepStr.isBlank()) {
                    val msg=getString(R.string.temperature_correction_cannot_empty)
                    showToast(msg)
                    return
                }
                if (humStr.isBlank()) {
                    val msg=getString(R.string.humity_correction_cannot_empty)
                    showToast(msg)
                    return
                }
                // Temperature is kept in tenths: "-2.5" becomes -25 and "12.34" becomes 123 after
                // truncation. Text that does not parse maps to Int.MAX_VALUE, so it fails the
                // range check below.
                val fl :Int= tepStr.toFloatOrNull()?.let { (it * 10).toInt() } ?: Int.MAX_VALUE
                LogUtil.e("fl*****************$fl")
                // The allowed range is -400 to 650, which is -40.0 to 65.0 as typed.
                if (fl > 650 || fl < -400) {
                    val msg=getString(R.string.correction_value_range)
                    showToast(msg)
                    return
                }
                var tepHex = if (fl >= 0) {
                    HexDump.integerToHexString(fl)
                } else {
                    // Integer.toHexString gives the 32-bit two's complement, so -25 yields
                    // "ffffffe7".
                    java.lang.Integer.toHexString(fl)
                }

                // A two-character result gets two leading zeros to fill the four-digit slot.
                if (tepHex.length == 2) {
                    tepHex = "00" + tepHex
                } else if (tepHex.length == 8) {
                    // Keeping the last four digits leaves the 16-bit form, "ffe7" for -25, which
                    // the "9C" decoding reads back as a signed Short.
                    tepHex = tepHex.substring(4, 8)
                }
                // Humidity must be a whole number from -100 to 100. A decimal such as "5.5" or any
                // other text maps to Int.MAX_VALUE and is rejected.
                val hum = humStr.toIntOrNull() ?: Int.MAX_VALUE
                if (hum > 100 || hum < -100) {
                    val msg=getString(R.string.humity_vorrection_value_range)
                    showToast(msg)
                    return
                }
                var humHex = if (hum >= 0) {
                    HexDump.integerToHexString(hum)
                } else {
                    java.lang.Integer.toHexString(hum)
                }
                if (humHex.length == 2) {
                    humHex = "00" + humHex
                } else if (humHex.length == 8) {
                    humHex = humHex.substring(4, 8)
                }
                // Temperature comes first and humidity second, matching the order the "9C" reply
                // is decoded in. The payload is stored before posting so that a "93" reply resends
                // exactly this.
                dataCorrection = tepHex + humHex
                AssetsBlueSendDataEvent("SetDataCorrection", "1D" + dataCorrection).post()
            }
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val data = event.data
        val type = data.take(2)
        LogUtil.e("AssetsDataCorrectionActivity~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~" + data)
        // Drops the two-character type, so a reply of exactly two characters leaves an empty
        // result.
        val result: String = if (data.length >= 2) {
            data.substring(2, data.length)
        } else {
            ""
        }
        when (type) {
            "93" -> {
                if (dataCorrection.isEmpty()) AssetsBlueSendDataEvent("GetDataCorrection", "1C").post()
                else AssetsBlueSendDataEvent("SetDataCorrection", "1D" + dataCorrection).post()
            }
            "9C" ->// query
                runOnUiThread {
                    // Only an eight-digit body is decoded; any other length leaves the fields
                    // unchanged.
                    if (result.length == 8) {
                        val lowerOf = result.substring(0, 4)
                        val closeOf = result.substring(4, 8)
                        // toShort() restores the sign: "ffe7" parses to 65511, becomes -25 and is
                        // shown as -2.5.
                        val fl = Integer.valueOf(lowerOf, 16).toShort()
                        val ir = Integer.valueOf(closeOf, 16).toShort()
                        LogUtil.e("************lowerOf*******:" + fl + "****")
                        LogUtil.e("*************closeOf******:" + ir + "****")
                        tepEt.setText((fl.toFloat() / 10.0).toString())
                        // Humidity is shown as a whole number, so "0005" is displayed as 5.
                        humEt.setText(ir.toInt().toString())
                    }
                }
            "9D" //set
            -> runOnUiThread {
                // The subscriber may run on the posting thread, so the confirmation dialog is
                // shown through runOnUiThread.
                MaterialDialog(this).apply {
                    title(text = "配置成功")
                    cancelable(false)
                    positiveButton(text = getString(R.string.confirm)) { dismiss() }
                    show()
                }
            }
            "F1"->{
                // This is the same isSupport() check that shows configModeTip in initData. When it
                // returns true, a "Configure" command is posted instead of the failure dialog.
                if (C100BOperateActivity.isSupport()) {
                    val sendDataEvent = AssetsBlueSendDataEvent("Configure", "13")
                    sendDataEvent.post()
                } else {
                    runOnUiThread {
                        MaterialDialog(this).apply {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.")
                            positiveButton(text = getString(R.string.confirm)) { dismiss() }
                            show()
                        }
                    }
                }
            }
        }
    }


}
