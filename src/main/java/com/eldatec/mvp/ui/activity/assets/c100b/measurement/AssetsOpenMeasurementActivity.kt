/*
 * Reads a measuring device's clock and measurement interval over Bluetooth, and in the editing
 * mode sends a new start time and interval and then starts measurement. Commands go out as posted
 * AssetsBlueSendDataEvent objects, and replies come back through settingEvent, picked by their
 * first two characters. initData chooses the mode from the "openMeasure" extra and queries the
 * device. Pressing openMeasurement stores the time and padded interval in fields and sends only
 * the time. The "87" reply then sends the interval and start commands, and the "8B" reply confirms
 * and closes the screen.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.config_mode.BlueConfigurationModeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.BottomDateTimeUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AssetsOpenMeasurementActivity :  BaseActivity<IPresenter>(){

    /**
     * Read from the "openMeasure" extra, defaulting to false. True shows the read-only card with
     * ID, time and interval; false shows the editable start time and interval field. The same flag
     * decides which views the "86" and "8C" replies fill.
     */
    var openMeasure = false
    /**
     * Set only when openMeasurement passes validation, to the twelve-digit time sent after "07".
     * It is kept so that a "93" reply can resend the same value.
     */
    var calibrationTime = ""
    /**
     * Four-character interval text built in onViewClicked. sendCommandSetDeviceMsg reads it only
     * after the "87" reply, so it is set before the time command is posted.
     */
    var setMeasureInterval = ""

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        bundle?.let {
            openMeasure = bundle.getBoolean("openMeasure",false)
        }

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        val mTitleText = findViewById<TextView>(R.id.toolbarTitle)
        mTitleText.text = ""
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_x)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        // Both branches query the device. The replies later fill either the card views or the
        // input fields, following openMeasure.
        if (openMeasure){
            findViewById<CardView>(R.id.openCardView).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.openLayoutCompat).visibility = View.GONE

            sendCommandGetDeviceMsg()
        }else{
            findViewById<CardView>(R.id.openCardView).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.openLayoutCompat).visibility = View.VISIBLE
            sendCommandGetDeviceMsg()
        }

        // The configuration-mode tip is shown only when C100BOperateActivity.isSupport() is false,
        // and nothing in this screen hides it again.
        if (!C100BOperateActivity.isSupport()){
            findViewById<LinearLayoutCompat>(R.id.configModeTip).visibility = View.VISIBLE
        }
    }

    /**
     * Asks for the time ("06") and the interval ("0C"), and in open mode also the device ID
     * ("02"). intervalRange emits 0 up to size-1, the first after 1 ms and then one every 500 ms.
     * Each emitted index posts one event, so the commands go out in list order and spaced apart
     * rather than all at once.
     */
    private fun sendCommandGetDeviceMsg(){
        val eventList: MutableList<BaseEvent> = ArrayList()
        eventList.add(AssetsBlueSendDataEvent("GetDeviceTime","06"))
        eventList.add(AssetsBlueSendDataEvent("GetDeviceMeasureInterval","0C"))
        if (openMeasure){
            eventList.add(AssetsBlueSendDataEvent("GetDeviceId","02"))
        }
        Observable.intervalRange(0, eventList.size.toLong(),
                1, 500, TimeUnit.MILLISECONDS
        ).subscribe { l ->
            (eventList[l.toInt()]).post()
            LogUtil.e("it:$l")
        }
    }

    /**
     * Runs from the "87" reply. It posts "0D" with the padded interval, then "0B01" 500 ms later,
     * using the same timing as sendCommandGetDeviceMsg. With setMeasureInterval at "003C", the
     * first command is "0D003C".
     */
    private fun sendCommandSetDeviceMsg(){
        val eventList: MutableList<BaseEvent> = ArrayList()
        eventList.add(AssetsBlueSendDataEvent("SetDeviceMeasureInterval","0D$setMeasureInterval"))
        eventList.add(AssetsBlueSendDataEvent("SetDeviceMeasureStatus","0B01"))
        Observable.intervalRange(0, eventList.size.toLong(),
                1, 500, TimeUnit.MILLISECONDS
        ).subscribe { l ->
            (eventList[l.toInt()]).post()
            LogUtil.e("it:$l")
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_open_measurement
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    /**
     * 实现了单个控件点击响应
     */
    @OnClick(R.id.startTimeContain,R.id.openMeasurement,R.id.howOperate)
    fun onViewClicked(view: View){
        when(view.id){
            // The checks run in order: blank, zero, above 10080, then a missing start time. The
            // first check that fails shows a toast and sends nothing.
            R.id.openMeasurement ->{
                val interval = findViewById<LastInputEditText>(R.id.intervalEt).text.toString()
                if (interval.isBlank()){
                    val warnMsg = getString(R.string.interval_cannot_empty)
                    showToast(warnMsg)
                    return
                }
                if (interval.toInt() == 0){
                    val warnMsg = getString(R.string.interval_cannot_zero)
                    showToast(warnMsg)
                    return
                }
                if (interval.toInt() > 10080){
                    val warnMsg = getString(R.string.temperature_interval_exceeds_range)
                    showToast(warnMsg)
                    return
                }
                val intervalTvMsg = findViewById<TextView>(R.id.startTime).text.toString()
                if (TextUtils.isEmpty(intervalTvMsg)){
                    val warnMsg = getString(R.string.please_select_time)
                    showToast(warnMsg)
                    return
                }

                // The start time must read "yyyy-MM-dd HH:mm:ss". The year has 2000 subtracted and
                // the parts are joined without separators, so "2023-05-07 08:09:10" gives
                // "230507080910". The picker's minimum year of 2021 keeps the year at two digits.
                val dateOrTime = intervalTvMsg.split(" ")
                val yearMonthDay = dateOrTime[0].split("-")
                val year = Integer.parseInt(yearMonthDay[0]) - 2000
                val month = yearMonthDay[1]
                val day = yearMonthDay[2]
                val time = dateOrTime[1].split(":")
                val hour = time[0]
                val min = time[1]
                val second = time[2]
                val times = year.toString()+month+day+hour+min+second

                // The text from HexDump.integerToHexString is padded to four characters before it
                // is stored for the "0D" command.
                val interval2Hex = HexDump.integerToHexString(interval.toInt())
                LogUtil.e("interval:$interval")
                // Both values are stored before the time command goes out, because the rest of the
                // sequence runs from the device replies and reads them from these fields.
                calibrationTime = times
                setMeasureInterval = measureIntervalAddZero(interval2Hex)
                //操作次序【校准时间】-->【设置间隔】-->【发送开始测量指令】
                AssetsBlueSendDataEvent("SetDeviceTime","07$times").post()
                return
            }

            R.id.howOperate ->{
                startActivity<BlueConfigurationModeActivity>()
                return
            }

            R.id.startTimeContain ->{
                val cardDialog = mutableListOf<Int>()//Dialog显示的元素
                cardDialog.add(0)
                cardDialog.add(1)
                cardDialog.add(2)
                cardDialog.add(3)
                cardDialog.add(4)
                cardDialog.add(5)
                // The default time is parsed from the startTime text. When that text holds no
                // "yyyy-MM-dd HH:mm:ss" value yet, the current time is used.
                val dialog = CardDatePickerDialog.builder(this)
                        .setTitle("时间选择")
                        .setDisplayType(cardDialog)
                        .setBackGroundModel(1)
                        .showBackNow(true)
                        .setMaxTime(BottomDateTimeUtils.conversionTime("2050-12-30 23:59:59", "yyyy-MM-dd HH:mm:ss")!!)//设置最大时间
                        .setPickerLayout(0)//选择器布局——国内、国际
                        .setMinTime(BottomDateTimeUtils.conversionTime("2021-01-01 01:01:00", "yyyy-MM-dd HH:mm:ss")!!)//设置最小时间
                        .setDefaultTime(
                                BottomDateTimeUtils.conversionTime(findViewById<TextView>(R.id.startTime).text.toString(), "yyyy-MM-dd HH:mm:ss") ?: System.currentTimeMillis())//设置默认时间
                        .setWrapSelectorWheel(false)//是否滚动
                        .setThemeColor(resources.getColor(R.color.colorAccent))//选中字体与线框的颜色
                        .showDateLabel(true)//是否显示 年月日时分秒 文字
                        .showFocusDateInfo(true)
                        .setOnChoose("选择") {
                            // The chosen value is written back through
                            // BottomDateTimeUtils.conversionTime with the same pattern that the
                            // default-time parse and openMeasurement expect.
                            findViewById<TextView>(R.id.startTime).text = BottomDateTimeUtils.conversionTime(it, "yyyy-MM-dd HH:mm:ss").toString()
                        }//确认事件，拿到点击“确定时”的时间值
                        .setOnCancel("取消") {
                        }//取消事件，点击取消按钮时触发的时间
                        .build()
                dialog.show()
                return
            }
        }
    }

    /**
     * 间隔数位不够四位，前面添零补位
     */
    private fun measureIntervalAddZero(measureInterval: String): String{
        // Pads on the left to four characters, so "3C" becomes "003C" and a four-character input
        // gets no zeros. Input longer than four characters gives a negative count, which
        // String.repeat does not accept.
        val nums = 4 - measureInterval.length
        val zeros = "0".repeat(nums)
        return zeros+measureInterval
    }

    /**
     * Handles every device reply. No thread mode is given, so EventBus calls this on the posting
     * thread, and every branch that changes views wraps the change in runOnUiThread. The first two
     * characters select the branch and data holds the rest. A reply shorter than two characters
     * leaves data empty and matches no branch.
     */
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val responseCode = event.data
        val responseId = responseCode.take(2)//指令的第一个字节
        LogUtil.e("AssetsOpenMeasurementActivity--------------response~~~~~~~~~~~~~~~~~~~~~~$responseCode")
        var data = ""
        if (responseCode.length >= 2){
            data = responseCode.substring(2,responseCode.length)
        }
        when(responseId){

            "F1" ->{
                //该指令用来判断设备是否处于配置模式
                if (C100BOperateActivity.isSupport()){
                    val blueEvent = AssetsBlueSendDataEvent("Configure","13")
                    blueEvent.post()
                }else{
                    runOnUiThread {
                        val dialog = MaterialDialog(this)
                        dialog.title(null, "配置失败")
                        dialog.cancelable(false)
                        dialog.message(null, "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.", null)
                        dialog.positiveButton(null, "我已知晓") {
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                }
            }

            "82" -> runOnUiThread { //该指令将设备的ID数据发送到APP端。
                // Only an eight-character ID is shown; IDs of any other length are ignored.
                if (data.length == 8) {
                        findViewById<TextView>(R.id.deviceIdTv).text = data
                }
            }

            "87" -> runOnUiThread {
                //校准时间应答,发送设置测量间隔与开始测量指令
                sendCommandSetDeviceMsg()
            }

            "8B" -> runOnUiThread {
                //开始测量应答
                val dialog = MaterialDialog(this)
                // The dialog cannot be cancelled, and its button closes both the dialog and this
                // screen.
                dialog.title(null, "开启测温成功")
                dialog.cancelable(false)
                dialog.positiveButton(null, "我已知晓") {
                    dialog.dismiss()
                    finish()
                }
                dialog.show()
            }

            "86" -> runOnUiThread { //刷新设备预览时间
                // The twelve digits are read in pairs as yyMMddHHmmss. With the "20" prefix,
                // "230507080910" becomes "2023-05-07 08:09:10", the same format that
                // openMeasurement and the picker read from startTime.
                if (data.length == 12) {
                    val year = data.substring(0,2)
                    val month = data.substring(2,4)
                    val daysOfMonth = data.substring(4,6)
                    val hour = data.substring(6,8)
                    val minutes = data.substring(8,10)
                    val second = data.substring(10,12)
                    val time = "$year-$month-$daysOfMonth $hour:$minutes:$second"
                    if (openMeasure){
                        findViewById<TextView>(R.id.deviceTimeTv).text = "20$time"
                    }else{
                        findViewById<TextView>(R.id.startTime).text = "20$time"
                    }
                }
            }
            
            "8C" -> runOnUiThread { //刷新设备测量间隔
                if (data.length == 4) {
                    // The four characters are read as base 16, so "003C" gives 60.
                    val interval = data.toInt(16)
                    if (openMeasure){
                        findViewById<TextView>(R.id.deviceIntervalTv).text = interval.toString()
                    }else{
                        findViewById<LastInputEditText>(R.id.intervalEt).setText(interval.toString())
                    }
                }
            }

            "8D" -> runOnUiThread {
                //应答指令重新设置测量间隔
                LogUtil.e("设置设备测量间隔指令的反馈")
            }

            "93" -> {
                //重新发送校准时间指令
                val blueEvent = AssetsBlueSendDataEvent("SetDeviceTime","07$calibrationTime")
                // Resends the stored calibration time. It is posted directly because it touches no
                // views.
                blueEvent.post()
            }
        }
    }

}
