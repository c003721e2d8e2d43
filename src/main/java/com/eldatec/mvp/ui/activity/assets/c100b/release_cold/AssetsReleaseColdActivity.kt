/*
 * Shows and edits a device's release-cold temperature setting over Bluetooth, using EventBus
 * events both to send commands and to receive replies. initData asks for the current setting with
 * command 0E. settingEvent parses each reply by its first two hex characters and redraws the
 * screen. While the feature is on and isRealTep is 0, it also starts a 10-second poll that repeats
 * 0E and requests live readings with 15. Tapping the button runs releaseCold, which encodes the
 * entered threshold and delay into a 0F command. A 0F confirmation makes the screen ask for the
 * setting again.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.release_cold

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assets_release_cold.*

import org.greenrobot.eventbus.Subscribe

class AssetsReleaseColdActivity : BaseActivity<IPresenter>() {

    /**
     * 释冷测温
     */

    private var releaseColdStatus = ""
    /**
     * Handle of the 10-second poll started by interval(); it is disposed and nulled on toolbar
     * navigation, back key, onDestroy, or when the device reports the feature off.
     */
    private var subscribe: Disposable? = null
    /**
     * Guard so the poll starts once: 1 means not started, 2 after interval() runs; it is reset to
     * 1 only when a running poll is disposed in the off branch of the 8E reply.
     */
    private var openRotation = 1
    /**
     * Read from the launching intent; Bundle.getInt yields 0 when the extra is absent, and 0
     * enables both live-reading requests and polling.
     */
    private var isRealTep: Int = 0

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_release_cold
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = "释冷测温"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            subscribe?.dispose()
            subscribe = null
            this@AssetsReleaseColdActivity.finish()
        }
        this.intent.extras?.let {
            isRealTep = it.getInt("isRealTep")
        }
        tepEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Keeps the threshold to at most one decimal place and tidies leading zeros. Each
            // setText call fires this listener again on the corrected text, which then needs no
            // further change. Example: "12.34" becomes "12.3" and "-3.25" becomes "-3.2".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var ssss = s
                if (ssss.toString().contains(".")) {
                    if (ssss!!.length - 1 - ssss.toString().indexOf(".") > 1) {
                        ssss = ssss.toString().subSequence(0, ssss.toString().indexOf(".") + 2)
                        tepEt.setText(ssss)
                        tepEt.setSelection(ssss.length)
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the 0.
                if (ssss.toString().trim().substring(0) == ".") {
                    ssss = "0$ssss"
                    tepEt.setText(ssss)
                    tepEt.setSelection(1)
                }

                // A leading zero not followed by a dot is cut back to "0", so typing "05" leaves
                // "0".
                if (ssss.toString().startsWith("0")
                    && ssss.toString().trim().length > 1
                ) {
                    if (ssss.toString().substring(1, 2) != ".") {
                        tepEt.setText(ssss.subSequence(0, 1))
                        tepEt.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Initial request for the stored setting; the device answers with an 8E reply.
        AssetsBlueSendDataEvent("GetReleaseCold", "0E").post()
    }

    @OnClick(R.id.openReleaseCold)
    fun onViewClicked(view: View) {
        // Reads the current device state; releaseCold turns an "on" state into a close command and
        // an "off" state into an open command.
        var status = openReleaseColdStatus
        when (view.id) {
            R.id.openReleaseCold -> {
                releaseCold(status)
            }
            else -> {
            }
        }
    }

    /**
     * 蓝牙响应事件
     */
    @Subscribe
    fun settingEvent(commandEvent: AssetsBlueResponseDataEvent) {
        var result = commandEvent.data
        var cmd = result.substring(0, 2)
        LogUtil.e("response~~~~~~~~~~~~~~~~~~~~~~" + result)
        // Payload after the two-character command code, still as hex text.
        var value = if (result.length >= 2) result.substring(2, result.length) else ""
        when (cmd) {
            //获取释冷设置信息
            "8E" -> runOnUiThread {
                if (value.length == 10) {
                    // Local status byte that shadows the string field of the same name. Zero means
                    // off; 2 and 4 are shown as measuring in progress; any other nonzero value is
                    // shown as about to start.
                    val releaseColdStatus = value.substring(0, 2).toInt(16)
                    // toShort reinterprets the 16 bits as signed tenths of a degree, so "ff97"
                    // gives 65431, then -105, then -10.5.
                    val tepCeilling = value.substring(2, 6).toInt(16).toShort()

                    // Despite the name, this is seconds; the field shows whole minutes by integer
                    // division, so "012c" (300) shows 5.
                    val integeMinutes = value.substring(6, 10).toInt(16)
                    tepEt.setText("" + tepCeilling / 10.0)
                    delayEt.setText("" + integeMinutes / 60)

                    openTepTv.text = "" + (tepCeilling / 10.0)

                    if (releaseColdStatus != 0) {
                        openReleaseColdStatus = true
                        releaseCold.visibility = View.VISIBLE
                        setReleaseCold.visibility = View.GONE
                        statusTv.text = "开启"
                        releaseColdTv.text = "关闭释冷测温"
                        releaseColdTv.setTextColor(resources.getColor(R.color.Coral1))

                        when (releaseColdStatus) {
                            2, 4 -> {
                                showCurrentStatus.text = "释冷测温中"
                                if (isRealTep == 0) {
                                    AssetsBlueSendDataEvent("GetDeviceRealData", "15").post()
                                }
                            }
                            else -> {
                                showCurrentStatus.text = "即将开始释冷测温"
                            }
                        }
                        // Starts the poll on the first "on" reply only; later replies just refresh
                        // the screen.
                        if (isRealTep == 0) {
                            if (openRotation == 1) {
                                openRotation++
                                interval()
                            }
                        }

                    } else {
                        openReleaseColdStatus = false
                        statusTv.text = "关闭"
                        setReleaseCold.visibility = View.VISIBLE
                        releaseCold.visibility = View.GONE
                        releaseColdTv.text = "开启释冷测温"
                        releaseColdTv.setTextColor(resources.getColor(R.color.colorPrimary))
                        // Stops polling when the device reports the feature off, and resets
                        // openRotation so a later "on" reply can restart it.
                        subscribe?.let {
                            it.dispose()
                            subscribe = null
                            openRotation = 1
                        }
                    }
                }
            }

            //E0：响应取消释冷功能和蓝灯闪烁命令；8F：配置成功
            "E0", "8F" -> {
                if (cmd == "E0") {
                    LogUtil.e("响应取消释冷功能和蓝灯闪烁命令~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                }
                runOnUiThread {
                    MaterialDialog(this@AssetsReleaseColdActivity).show {
                        title(text = "配置成功")
                        cancelable(false)
                        positiveButton(text = getString(R.string.confirm)) {
                            dismiss()
                        }
                    }
                    // Re-reads the setting so the screen reflects what the device now stores.
                    AssetsBlueSendDataEvent("GetReleaseCold", "0E").post()
                }
            }
            "95" -> if (value.length == 20) {
                runOnUiThread {
                    // Characters 12 to 15 of the 20-character payload hold a signed 16-bit reading
                    // in tenths; for example, "00fa" gives 250 and is shown as 25.0.
                    val releaseColdValue = value.substring(12, 16).toInt(16).toShort()
                    val pureRealTep = releaseColdValue / 10.0
                    realTep.visibility = View.VISIBLE
                    realTepTv.text = "" + pureRealTep
                }
            }
        }
    }

    /**
     * 释冷操作
     */
    private fun releaseCold(status: Boolean) {

        // When true, the feature is on and this sends "0F00" to switch it off. Otherwise it
        // validates the inputs and sends "0F01" followed by four hex digits of threshold and four
        // of delay, the same layout the 8E reply uses.
        when (status) {
            true -> {
                releaseCold.visibility = View.VISIBLE
                setReleaseCold.visibility = View.GONE
                releaseColdTv.text = "关闭释冷测温"
                releaseColdTv.setTextColor(resources.getColor(R.color.Coral1))
                openReleaseColdStatus = false
                releaseColdStatus = "00"
            }
            else -> {
                setReleaseCold.visibility = View.VISIBLE
                releaseCold.visibility = View.GONE
                releaseColdTv.text = "开启释冷测温"
                releaseColdTv.setTextColor(resources.getColor(R.color.colorPrimary))
                val tep = tepEt.text.toString()
                if (tep.isBlank()) {
                    showToast("温度阀值不能为空")
                    return
                }
                // Converts degrees to integer tenths; non-numeric text shows the range message and
                // sends nothing.
                val address = ((tep.toFloatOrNull() ?: run {
                    showToast(getString(R.string.temperature_relief_valve_range))
                    return
                }) * 10).toInt()
                // Accepted range is -400 to 650 tenths, that is -40.0 to 65.0 degrees.
                if (address > 650 || address < -400) {
                    showToast(getString(R.string.temperature_relief_valve_range))
                    return
                }
                var tepCelium = if (address >= 0) {
                    HexDump.integerToHexString(address)
                } else {
                    // Integer.toHexString gives the 8-digit two's-complement form of a negative
                    // value, so -105 becomes "ffffff97"; the substring below keeps its low 16
                    // bits, "ff97".
                    Integer.toHexString(address)
                }
                if (tepCelium.length > 4) {
                    tepCelium = tepCelium.substring(4, 8)
                } else if (tepCelium.length < 4) {
                    // Pads to four hex digits, e.g. "7d" becomes "007d" and "100" becomes
                    // "0100".
                    tepCelium = tepCelium.padStart(4, '0')
                }

                val delayMinute = delayEt.text.toString()
                val delayMinutes = if (delayMinute.isBlank()) {
                    //延迟时间为空则默认为0
                    "0000"
                } else {
                    // The delay is entered in minutes and sent in seconds, so 5 minutes becomes
                    // 300. Any result shorter than four hex digits is left-padded with zeros.
                    val minute = HexDump.integerToHexString(delayMinute.toInt() * 60)
                    if (minute.length != 4) {
                        minute.padStart(4, '0')
                    } else {
                        minute
                    }
                }
                releaseColdStatus = "01$tepCelium$delayMinutes"
                openReleaseColdStatus = true
            }
        }
        // The device confirms with 8F (or E0), which triggers the dialog and a fresh 0E read.
        AssetsBlueSendDataEvent("SetReleaseCold", "0F" + releaseColdStatus).post()

    }

    private fun interval() {
        // The first tick comes 10 seconds after subscribing. RxJava runs interval on its
        // computation scheduler, so ticks arrive off the main thread and only post events.
        subscribe = Observable.interval(10, TimeUnit.SECONDS)//每10秒执行一次，TimeUnit.SECONDS代表单位秒。
            .subscribe {
                LogUtil.e("it------------------------->${it}")
                AssetsBlueSendDataEvent("GetReleaseCold", "0E").post()
            }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Polling is stopped before finishing; super.onKeyDown still runs afterwards.
            subscribe?.dispose()
            subscribe = null
            this@AssetsReleaseColdActivity.finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Disposes here too, so the poll cannot outlive the activity when it closes by other
        // paths.
        subscribe?.dispose()
        subscribe = null
        super.onDestroy()
    }

    /**
     * Mirrors whether the device reports the feature on. The 8E reply sets it, and releaseCold
     * flips it just before sending its command.
     */
    var openReleaseColdStatus = false
}
