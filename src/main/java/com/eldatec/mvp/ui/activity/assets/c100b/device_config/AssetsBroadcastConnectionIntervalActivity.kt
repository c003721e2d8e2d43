/*
 * Lets the user set two Bluetooth parameters on the device, a broadcast interval and a connection
 * interval, and reacts to the device's replies. A button click checks the typed number, turns it
 * into four hex digits and stores it in broadCastConnect or blueConnect. It records which of the
 * two was chosen in broadCastOrInterval and posts an AssetsBlueSendDataEvent. Replies arrive in
 * settingEvent as AssetsBlueResponseDataEvent and are sorted by their first two characters. A "93"
 * reply resends the stored command that broadCastOrInterval selects, "98" or "99" shows a success
 * dialog, and "F1" either posts a "Configure" command or explains that the device is not in
 * configuration mode.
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

import kotlinx.android.synthetic.main.activity_assets_broadcast_connection_interval.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AssetsBroadcastConnectionIntervalActivity : BaseActivity<IPresenter>() {
    /**
     * Holds the four-digit hex payload for the broadcast interval. It stays empty until a valid
     * value has been sent, and the "93" resend checks for that.
     */
    private var broadCastConnect: String = ""
    private var blueConnect: String = ""
    //广播配置：1，连接间隔配置是：2
    private var broadCastOrInterval=1
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "蓝牙连接参数设置"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // When isSupport() returns false, the configuration-mode tip is shown right away;
        // settingEvent uses the same check on an "F1" reply to choose between posting "Configure"
        // and showing the failure dialog.
        if (!C100BOperateActivity.isSupport()) {
            val layout = findViewById<LinearLayoutCompat>(R.id.configModeTip)
            layout.visibility = View.VISIBLE
        }


    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_broadcast_connection_interval

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    @OnClick(R.id.howOperate, R.id.modifyBroadcast, R.id.modifyInterval)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.howOperate -> {
                startActivity<BlueConfigurationModeActivity>()
            }
            R.id.modifyBroadcast -> {
                // This is set before validation, so even a rejected entry changes which command a
                // later "93" reply resends.
                broadCastOrInterval = 1
                val strInt = broadcastEt.text.toString()
                if (strInt.isBlank()) {
                    showToast("广播连接间隔不能为空")
                    return
                } else if (strInt.toInt() < 32 || strInt.toInt() > 3200) {
                    showToast("广播间隔超出范围")
                    return
                }

                // The value is kept in the field because a later "93" reply resends it without
                // reading the input again.
                broadCastConnect = fillZero(HexDump.integerToHexString(strInt.toInt()))
                val event = AssetsBlueSendDataEvent("SetBroadCastConnect", "18"+broadCastConnect)
                event.post()
            }
            R.id.modifyInterval -> {
                broadCastOrInterval = 2
                val strInt = connectionIntervalEt.text.toString()
                if (strInt.isBlank()) {
                    showToast("连接间隔不能为空")
                    return
                } else if (strInt.toInt() < 10 || strInt.toInt() > 80) {
                    showToast("连接间隔超出范围")
                    return
                }
                // The connection interval must be between 10 and 80 inclusive, so 9 or 81 shows
                // the out-of-range toast and nothing is sent; its payload is prefixed with "19",
                // while the broadcast value uses "18" and the range 32 to 3200.
                blueConnect = fillZero(HexDump.integerToHexString(strInt.toInt()))
                val event = AssetsBlueSendDataEvent("SetConnectionInterval", "19" + blueConnect)
                event.post()
            }
        }
    }

    // Left-pads to four hex digits; longer strings keep only the part after the fourth character
    private fun fillZero(str: String): String {
        // For example, "a0" becomes "00a0", while a five-character string such as "12345" keeps
        // only "5".
        return if (str.length > 4) {
            str.substring(4, str.length)
        } else {
            "0".repeat(4 - str.length) + str
        }
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val data = event.data
        // The first two characters pick the reply type; a reply shorter than that is taken whole
        // and matches no branch.
        val type = data.take(2)
        LogUtil.e("AssetsBroadcastConnectionIntervalActivity~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~" + data)
        when (type) {
            "93" -> {
                // This relies on broadCastOrInterval and the stored hex value. Both are set in
                // onViewClicked before the command is posted; with no value stored yet nothing is sent.
                if (broadCastOrInterval == 1) {
                    if (broadCastConnect.isNotEmpty()) AssetsBlueSendDataEvent("SetBroadCastConnect", "18"+broadCastConnect).post()
                } else if (blueConnect.isNotEmpty()) {
                    AssetsBlueSendDataEvent("SetConnectionInterval", "19" + blueConnect).post()
                }
            }
            "98", "99" -> {
                // Either code counts as success, and the dialog does not depend on which of the
                // two settings was sent.
                succeedDialog()
            }
            "F1" -> {
                if (C100BOperateActivity.isSupport()) {
                    val sendDataEvent = AssetsBlueSendDataEvent("Configure", "13")
                    sendDataEvent.post()
                } else {
                    // The subscriber may run on the thread that posted the event, so the dialog is
                    // built on the UI thread.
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

    private fun succeedDialog() {
        runOnUiThread {
            MaterialDialog(this).apply {
                title(text = "配置成功")
                cancelable(false)
                positiveButton(text = getString(R.string.confirm)) { dismiss() }
                show()
            }
        }
    }
}
