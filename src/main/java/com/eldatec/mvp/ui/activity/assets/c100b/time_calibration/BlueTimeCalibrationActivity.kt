/*
 * Shows the device clock beside a target time and posts Bluetooth commands that set the device
 * clock. On open it posts a GetDeviceTime request, and the "86" reply in settingEvent fills
 * deviceTime; the autoTime and submit handlers do nothing until deviceTime is set. Those handlers
 * store the target as a digit string in calibrationTime. They then either post SetDeviceTime at
 * once (type 2) or, when the target is far from the device time, ask for confirmation and post
 * DeleteAllData (type 1). Later replies read type and calibrationTime to choose the next command.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.time_calibration

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.config_mode.BlueConfigurationModeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.BottomDateTimeUtils
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil

import java.util.ArrayList
import kotlin.math.abs

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * 时间较准页面
 */
class BlueTimeCalibrationActivity : BaseActivity<IPresenter>() {

    /**
     * Only returns the layout id; the views are looked up later in initData and the click handler.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_blue_time_calibration

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * Stays empty until an "86" reply with a 12-character payload arrives. Once set it has the
     * form yyyy-MM-dd HH:mm:ss, which DateUtils.timeStamp parses in the click handlers.
     */
    private var deviceTime:String = ""
    /**
     * Holds the last target time in divisionTime form. Replies "A0" and "93" resend it, so it must
     * be set before those replies arrive.
     */
    var calibrationTime:String = ""
    /**
     * Set to 1 when the large-gap confirmation path is taken and to 2 when SetDeviceTime is posted
     * directly. Reply "93" branches on this value.
     */
    private var type =1

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbar_title:TextView = findViewById(R.id.toolbarTitle)
        toolbar_title.text = "时间校准"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Asks the device for its clock at start-up. The "86" reply is what fills deviceTime.
        AssetsBlueSendDataEvent("GetDeviceTime","06").post()

        // Seeds the custom time with the current time. The date picker later parses this text as
        // its default, so it must keep the yyyy-MM-dd HH:mm:ss form.
        findViewById<TextView>(R.id.customTime).text = DateUtils().getNowAccurateTime()

        // The same isSupport check decides, on reply "F1", whether Configure is sent or a failure
        // dialog is shown.
        if(!C100BOperateActivity.isSupport()){
            findViewById<LinearLayoutCompat>(R.id.configModeTip).visibility = View.VISIBLE
        }
    }


    /**
     * Each button is routed here by view id; autoTime and submit share the same logic and differ
     * only in which time they calibrate to.
     */
    @OnClick(
        R.id.autoTime,
        R.id.customTimeContain,
        R.id.howOperate,
        R.id.submit
    )
    fun onViewClicked(view: View) {
        when (view.id) {

            R.id.autoTime -> {
                val nowTime = DateUtils().getNowAccurateTime()
                val currentStartTime = DateUtils().timeStamp(nowTime)

                // Without a device time there is nothing to compare against, so the click only
                // shows a toast and sends nothing.
                if(deviceTime==""){
                    this?.showToast( "自动校准时间")
                    return
                }
                val deviceStartTime = DateUtils().timeStamp(deviceTime)

                calibrationTime = divisionTime(nowTime)

                // Both timestamps are converted to Int, and the gap is measured in whatever unit
                // DateUtils.timeStamp returns. A difference above 60 * 60 of those units takes the
                // confirmation path; anything up to and including it posts SetDeviceTime directly.
                if(abs(deviceStartTime.toInt() - currentStartTime.toInt()) > 60 * 60){
                    type = 1
                    // The dialog cannot be cancelled from outside, so the user must press one of
                    // its two buttons. The window is stretched to full width and pinned to the
                    // bottom with a half dim behind it.
                    val bottomSheetDialog = Dialog(this, R.style.activityDialog)
                    bottomSheetDialog .setContentView(R.layout.bottom_dialog)
                    bottomSheetDialog.setCancelable(false)
                    bottomSheetDialog .show()
                    val win = bottomSheetDialog .window
                    win?.apply {
                        decorView.setPadding(0, 0, 0, 0)
                        attributes.dimAmount = 0.5f
                        attributes?.apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            gravity = Gravity.BOTTOM
                            win?.attributes = this
                        }
                    }
                    // Confirming posts DeleteAllData with code "20" rather than setting the time;
                    // the later "A0" or "93" replies then resend calibrationTime.
                    bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.submitCompat).apply {

                        setOnClickListener {
                            bottomSheetDialog.dismiss()
                            AssetsBlueSendDataEvent("DeleteAllData","20").post()
                        }
                    }
                    bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.cancelCompat).apply {

                        setOnClickListener {
                            bottomSheetDialog.dismiss()
                        }
                    }
                }else{
                    type = 2
                    AssetsBlueSendDataEvent("SetDeviceTime", "07"+calibrationTime).post()
                }

            }

            R.id.customTimeContain  -> {

                // This local list shadows the type field, so building it leaves the calibration
                // state untouched. Its values go to setDisplayType as given.
                val type = ArrayList<Int>()
                type.add(0)
                type.add(1)
                type.add(2)
                type.add(3)
                type.add(4)
                type.add(5)

                // The picker only allows times from the set minimum to the set maximum and opens
                // at whatever customTime currently shows.
                CardDatePickerDialog.builder(this)
                    .setTitle("时间选择")
                    .setDisplayType(type)
                    .setBackGroundModel (1)
                    .showBackNow(true)
                    .setMaxTime(BottomDateTimeUtils.conversionTime("2050-12-30 23:59:59", "yyyy-MM-dd HH:mm:ss")!!)
                    .setPickerLayout(0)
                    .setMinTime(BottomDateTimeUtils.conversionTime("2021-01-01 01:01:00", "yyyy-MM-dd HH:mm:ss")!!)
                    .setDefaultTime(BottomDateTimeUtils.conversionTime(findViewById<TextView>(R.id.customTime).text.toString(), "yyyy-MM-dd HH:mm:ss")!!)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(resources.getColor(R.color.colorAccent))
                    .showDateLabel(true)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") {
                        // The chosen value is converted back to text and written to customTime,
                        // which submit reads later.
                        findViewById<TextView>(R.id.customTime).text = BottomDateTimeUtils.conversionTime(
                            it, "yyyy-MM-dd HH:mm:ss"
                        ).toString()

                    }
                    .setOnCancel("取消") {

                    }
                    .build().show()
            }

            R.id.howOperate ->  startActivity<BlueConfigurationModeActivity>()

            R.id.submit -> {
                // Same flow as autoTime, but the target comes from the customTime text instead of
                // the current time.
                val customStartTime = DateUtils().timeStamp(findViewById<TextView>(R.id.customTime).text.toString())

                if(deviceTime==""){
                    showToast("自动校准时间")
                    return
                }
                val deviceStartTime = DateUtils().timeStamp(deviceTime)

                calibrationTime = divisionTime(findViewById<TextView>(R.id.customTime).text.toString())

                if(abs(deviceStartTime.toInt() - customStartTime.toInt()) > 60 * 60){
                    type = 1
                    val bottomSheetDialog = Dialog(this, R.style.activityDialog)
                    bottomSheetDialog .setContentView(R.layout.bottom_dialog)
                    bottomSheetDialog.setCancelable(false)
                    bottomSheetDialog .show()
                    val win = bottomSheetDialog .window
                    win?.apply {
                        decorView.setPadding(0, 0, 0, 0)
                        attributes.dimAmount = 0.5f
                        attributes?.apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            gravity = Gravity.BOTTOM
                            win?.attributes = this
                        }
                    }

                    bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.submitCompat).apply {

                        setOnClickListener {
                            bottomSheetDialog.dismiss()
                            AssetsBlueSendDataEvent("DeleteAllData","20").post()
                        }
                    }
                    bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.cancelCompat).apply {

                        setOnClickListener {
                            bottomSheetDialog.dismiss()
                        }
                    }
                }else{
                    type = 2
                    AssetsBlueSendDataEvent("SetDeviceTime", "07"+calibrationTime).post()
                }
            }
        }
    }

    /**
     * Handles every device reply. The first two characters pick the reply type and the rest is its
     * payload.
     */
    @Subscribe
    public fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val response = event.data
        // The first two characters select the reply; a reply shorter than two characters matches
        // no type.
        val responseType = response.take(2)
        LogUtil.e("response~~~~~~~~~~~~~~~~~~~~~~"+response)
        val responseData: String
        // A reply of exactly two characters gives an empty payload.
        if(response.length>=2) {
            responseData = response.substring(2, response.length)
        }else{
            responseData = ""
        }
        when (responseType) {
            "A0"-> {
                this?.runOnUiThread {
                    LogUtil.e("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT")
                }
                 AssetsBlueSendDataEvent("SetDeviceTime", "07"+calibrationTime).post()
            }
            "F1"->{
                // When the shown operate screen reports support, the device is asked to configure
                // with code "13". Otherwise a dialog tells the user to put the device into
                // configuration mode.
                if(C100BOperateActivity.isSupport()) {
                    AssetsBlueSendDataEvent("Configure", "13").post()
                    this?.runOnUiThread {
                        LogUtil.e("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY")
                    }
                }else{
                    this?.runOnUiThread {
                        LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX")
                        MaterialDialog(this).show {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式,请点击\"查看如何操作\"按钮,使设备进入配置模式.")

                            positiveButton(text = this@BlueTimeCalibrationActivity.getString(R.string.confirm)) { dialog ->
                                dialog.dismiss()
                            }
                        }
                    }

                }
            }
            "86"->{
                runOnUiThread {
                    LogUtil.e("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ")
                    // The payload is read as six two-digit fields, YYMMDDhhmmss. Any other length
                    // is ignored, and deviceTime keeps its previous value.
                    if(responseData.length==12){

                        val YY=responseData.substring(0,2)
                        val MM=responseData.substring(2,4)
                        val DD=responseData.substring(4,6)
                        val H= responseData.substring(6,8)
                        val M= responseData.substring(8,10)
                        val S= responseData.substring(10,12)
                        val fullTime="$YY-$MM-$DD $H:$M:$S"

                        // The "20" prefix turns the two-digit year into four digits, so the string
                        // matches the yyyy-MM-dd HH:mm:ss form used elsewhere.
                        deviceTime = "20"+fullTime
                        findViewById<TextView>(R.id.currentStartTime).text = "20"+fullTime
                    }

                }

            }
            "87"->{
                runOnUiThread {
                    LogUtil.e("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP")
                }
                // After the success dialog the device time is requested again, so the "86" reply
                // refreshes deviceTime and the displayed value.
                runOnUiThread {
                    MaterialDialog(this).show {
                        title(text = "配置成功")
                        cancelable(false)

                        positiveButton(text = this@BlueTimeCalibrationActivity.getString(R.string.confirm)) { dialog ->
                            dialog.dismiss()
                        }
                    }
                    AssetsBlueSendDataEvent("GetDeviceTime","06").post()
                }
            }
            "93"->{
                // Type 1 means the large-gap path was taken, so data deletion is requested again.
                // Otherwise the target time is resent.
                if(type ==1){
                    this?.runOnUiThread {
                        LogUtil.e("VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV")
                    }
                    AssetsBlueSendDataEvent("DeleteAllData","20").post()
                }else {
                    this?.runOnUiThread {
                        LogUtil.e("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ")
                    }
                    AssetsBlueSendDataEvent("SetDeviceTime", "07"+calibrationTime).post()
                }
            }
        }
    }

        /**
         * Packs yyyy-MM-dd HH:mm:ss into year-minus-2000, month, day, hour, minute and second
         * digits. For example, year 2034 gives 34, which is followed by the other two-digit
         * fields. The result is 12 characters for years 2010 to 2099. Input not exactly 19
         * characters long returns an empty string, and SetDeviceTime then carries only "07".
         */
        private fun divisionTime (startTime: String):String{
        if(startTime.length != 19){
            return ""
        }
        val time = startTime.split(" ")
        val day = time[0].split("-")
        val year = day[0].toInt() - 2000
        val month = day[1]
        val monthDay = day[2]
        val clock = time[1]
        val hour = clock.split(":")
        val clockTime = year.toString() + month + monthDay + hour[0] + hour[1] + hour[2]
        return clockTime

    }

    /**
     * Builds the same bottom-anchored, non-cancellable confirmation dialog as the click handler.
     * Pressing submit dismisses the dialog before running the callback; cancel only dismisses it.
     */
    private fun bottomDialog(context: Context, submit: () -> Unit){

        val bottomSheetDialog = Dialog(context, R.style.activityDialog)
        bottomSheetDialog.setContentView(R.layout.bottom_dialog)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.show()

        val win = bottomSheetDialog.window
        win?.run {
            decorView.setPadding(0, 0, 0, 0)
            attributes.dimAmount = 0.5f
            attributes?.run {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                win.attributes = this
            }
        }

        bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.submitCompat).run {
            setOnClickListener {
                bottomSheetDialog.dismiss()
                submit()
            }
        }
        bottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.cancelCompat).run {
            setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        }
    }

}
