/*
 * Runs a temperature-measurement screen for a Bluetooth device by posting command events and
 * reacting to reply events on the event bus. On start it reads the company code, MAC and
 * connection entity from the intent, then asks for the measure status and the device ID half a
 * second apart. Each reply is dispatched on its first two hex characters: status and ID replies
 * fill the fields that gate the buttons, an "F1" reply on this screen leads to a configure
 * command, a configure success ("93") leads to a stop command, and "8B" clears the status. The
 * page field records whether a sub-screen was opened, which silences the "F1" and stop dialogs
 * until onResume resets it.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.config_mode.BlueConfigurationModeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.LogUtil

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assets_time_measure.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

//计时测温/点测温
class AssetsTimeMeasureActivity : BaseActivity<IPresenter>() {
    /**
     * 0 means not measuring; set from the hex payload of an "8A" reply and cleared by any "8B"
     * reply.
     */
    var measureStatus = 0
    /**
     * 0 while this screen is in front, 1 after a sub-screen is opened; the "F1" and "8B" branches
     * check it before showing dialogs.
     */
    var page = 0
    /**
     * Stays empty until an "82" reply with an 8-character payload arrives, and the results button
     * does nothing while it is empty.
     */
    var deviceId = ""
    private var companyCode: String? = null
    private var deviceMac: String? = null
    private var blueConnectEntity: C100BScanConnectEntity? = null
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_time_measure
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = "测温"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // These three values are forwarded unchanged when the results screen is opened.
        intent.extras?.let {
            companyCode = it.getString("companyCode")
            deviceMac = it.getString("deviceMac")
            blueConnectEntity = it.getSerializable("dataEntity") as C100BScanConnectEntity
        }
        // The tip is shown whenever C100BOperateActivity.isSupport() returns false here; nothing
        // hides it again.
        if (!C100BOperateActivity.isSupport())
            configModeTip.visibility = View.VISIBLE
        sendCommandGetDeviceMsg()
    }

    private fun sendCommandGetDeviceMsg() {
        val c = ArrayList<Any>()
        c.add(AssetsBlueSendDataEvent("GetDeviceMeasureStatus", "0A"))
        c.add(AssetsBlueSendDataEvent("GetDeviceId", "02"))
        // With start 0, count 2, initial delay 1 and period 500 ms, index 0 fires after 1 ms and
        // index 1 at 501 ms, so the status query is posted before the ID query.
        Observable.intervalRange(0, c.size.toLong(), 1, 500, TimeUnit.MILLISECONDS)
                .subscribe {
                    val event = c[it.toInt()] as BaseEvent
                    event.post()
                    LogUtil.e("it:" + it)
                }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a sub-screen sets page to 0 again, so later "F1" and "8B" replies are
        // handled as on this screen.
        page = 0
    }

    @OnClick(R.id.openMeasurement, R.id.measurementResults, R.id.measureInterval, R.id.howOperate, R.id.stopMeasurement)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.measurementResults -> {
                LogUtil.e("deviceId~~~~~~~~~~~~~~~~~~~~~~$deviceId")
                if (deviceId != "")
                    startActivity<AssetsMeasurementTimeActivity>("deviceId" to deviceId, //测量时间和温度
                            "companyCode" to companyCode, "deviceMac" to deviceMac, "dataEntity" to blueConnectEntity)
            }
            R.id.openMeasurement -> {
                // Set before leaving so replies that arrive while the sub-screen is open do not
                // pop dialogs here.
                page = 1
                LogUtil.e("measureStatus:$measureStatus")
                if (measureStatus == 0)
                    startActivity<AssetsOpenMeasurementActivity>("openMeasure" to false)
                else
                    startActivity<AssetsOpenMeasurementActivity>("openMeasure" to true)
            }
            R.id.stopMeasurement -> {
                // No stop command is sent while measureStatus is 0; the user only gets a notice.
                if (measureStatus == 0) {
                    MaterialDialog(this).apply {
                        title(text = "设备未开启测量")
                        cancelable(false)
                        positiveButton(text = "我已知晓") { dismiss() }
                        show()
                    }
                    return
                }
                LogUtil.e("手动发送所所所所所所所所所所    ")
                MaterialDialog(this).apply {
                    title(text = "是否停止测量?")
                    cancelable(false)
                    positiveButton(text = "确定") {
                        dismiss()
                        // The device answers this with "8B", which settingEvent uses to clear
                        // measureStatus.
                        AssetsBlueSendDataEvent("SetDeviceMeasureStatus", "0B00").post() //停止测量
                    }
                    negativeButton(text = "取消") { dismiss() }
                    show()
                }
            }

            R.id.measureInterval -> {
                page = 1
                startActivity<AssetsMeasureIntervalActivity>()
            }
            R.id.howOperate -> startActivity<BlueConfigurationModeActivity>() //如何配置
        }

    }

    /**
     * 设备返回的数据返回
     **/
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        // Example: "8A01" gives act "8A" and responseData "01", so measureStatus becomes 1.
        val data1 = event.data
        val act = data1.substring(0, 2)
        LogUtil.e("AssetsTimeMeasureActivity--------response~~~~~~~~~~~~~~~~~~~~~~$data1")

        var responseData = ""
        if (data1.length >= 2) {
            responseData = data1.substring(2, data1.length)
        }
        when (act) {
            "8A" -> {
                // Fields and dialogs are touched on the main thread because the handler runs on
                // whichever thread posted the event.
                runOnUiThread {
                    if (responseData.length == 2) {
                        // Parsed as hex, so "01" gives 1; payloads of any other length leave the
                        // old status in place.
                        measureStatus = Integer.valueOf(responseData, 16)//开启测量状态
                        LogUtil.e("measureStatusvsdvsdvsdddvds~~~~~~~~~~~~~~~~~~~~~~$measureStatus")
                    }
                }
            }
            "82" -> {
                runOnUiThread {
                    //设备ID
                    if (responseData.length == 8) {
                        // Any payload that is not exactly 8 characters is ignored, keeping the
                        // previous ID.
                        deviceId = responseData//设备ID
                    }

                }
            }

            "F1" -> {
                // Only while this screen is in front; with a sub-screen open the reply is dropped.
                if (page == 0) {
                    if (C100BOperateActivity.isSupport())
                        AssetsBlueSendDataEvent("Configure", "13").post()//配置硬件
                    else

                        runOnUiThread {
                            MaterialDialog(this).apply {
                                title(text = "配置失败")
                                cancelable(false)
                                message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.")
                                positiveButton(text = "我已知晓") { dismiss() }
                                show()
                            }
                        }
                }
            }
            //配置硬件成功
            "93" -> {
                // Once configuration succeeds, measurement is stopped, and the resulting "8B"
                // reply clears the status.
                AssetsBlueSendDataEvent("SetDeviceMeasureStatus", "0B00").post() //停止测量
            }

            //停止成功设置成功
            "8B" -> {
                // Reached both after a manual stop and after the "93" path; only a stop while
                // measuring on this screen (page 0) shows the dialog, any other "8B" reply marks
                // the device as not measuring.
                if (measureStatus == 1 && page == 0) {
                    runOnUiThread {
                        measureStatus = 0
                        MaterialDialog(this).apply {
                            title(text = "测温已停止")
                            cancelable(false)
                            positiveButton(text = "我已知晓") { dismiss() }
                            show()
                        }
                    }
                } else {
                    runOnUiThread {
                        measureStatus = 0
                    }
                }
            }

        }
    }

}
