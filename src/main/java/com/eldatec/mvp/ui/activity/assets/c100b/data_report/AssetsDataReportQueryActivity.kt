/*
 * Collects a device ID and a time window, then opens AssetsDataReportResultActivity with them.
 * With the isInSide extra set, the ID field is locked and the ID is requested over Bluetooth by
 * posting a GetDeviceId event. The "82" reply arrives through settingEvent and fills the field.
 * Otherwise the user types the ID or scans it with CaptureActivity under request code 10, and
 * onActivityResult writes the scanned text back. Both time labels are edited through
 * BottomTimeDialog and get ":00" appended before they are compared and handed on.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.data_report

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.permissionx.guolindev.PermissionX
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_assets_data_report_query.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsDataReportQueryActivity: BaseActivity<IPresenter>() {
    /**
     * Read once in initData. When true, the ID comes from the connected device instead of user
     * input or scanning.
     */
    private var isInSide = false

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?) =R.layout.activity_assets_data_report_query
    /**
     * Appended to each minute-precision label so it fits the "yyyy-MM-dd HH:mm:ss" pattern; for
     * example, "... 08:15" becomes "... 08:15:00".
     */
    val second = ":00"
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        extras?.let {
            // A missing extra makes getBoolean return false, so manual or scan mode is the
            // default.
            isInSide = it.getBoolean("isInSide")
        }

        toolbar.title = ""
        toolbarTitle.text = "蓝牙数据报告"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        if (isInSide) {
            deviceIdEt.isEnabled = false
            deviceIdEt.setTextColor(resources.getColor(R.color.grey61))
            barCodeIv.visibility = View.GONE
            // Sent at once, but the field stays empty until settingEvent receives the matching
            // "82" response.
            AssetsBlueSendDataEvent("GetDeviceId", "02").post()
        } else {
            barCodeIv.visibility = View.VISIBLE
        }
        val timeNow = DateUtils().getNowTimeHour()
        val hourseRoll = DateUtils().getHourseRoll(1)
        startTime.text = hourseRoll
        endTime.text = timeNow
        
    }

    @OnClick(R.id.startContain, R.id.endContain,R.id.queryReport,R.id.barCodeIv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.barCodeIv ->{
              //扫一扫

                PermissionX.init(this)
                    .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .onExplainRequestReason { scope, deniedList ->
                        val message = "ZKS Cloud App 需要获取相机权限来扫描设备ID"
                        scope.showRequestReasonDialog(deniedList, message, "确认", "取消")
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = "您需要在设置中手动开启必要的权限"
                        scope.showForwardToSettingsDialog(deniedList, message, "确认", "取消")
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            val config =
                                ZxingConfig()
                             config.isFullScreenScan = false//是否全屏扫描
                            // Request code 10 must match the branch in onActivityResult, and the
                            // scanner reads its settings from the "zxingConfig" extra.
                            startActivityForResult<CaptureActivity>(10, "zxingConfig" to config); //打开二维码扫描
                        } else {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
            }
            R.id.startContain ->{
                // 改变起始时间
               val  startTimeSelected=startTime.text.toString();//默认时间
                // The dialog gets the current label text as its initial value and the TextView
                // that receives the chosen time.
                BottomTimeDialog.showBottomTime(this, startTimeSelected, startTime)
            }
            R.id.endContain ->{
                // 改变结束时间
                val endTimeSelected=endTime.text.toString();//默认时间
                BottomTimeDialog.showBottomTime(this, endTimeSelected, endTime)
            }
            R.id.queryReport ->{
                //查询
                val device = deviceIdEt.text.toString()
                // The toString result is never null, so this rejects empty or whitespace-only
                // input.
                if (device.isNullOrBlank()) {
                    showToast("设备ID不能为空")
                    return
                } else {
                    // Only the length is checked here; the characters themselves are not
                    // validated.
                    if (device.length != 8) {
                        val format = resources.getString(R.string.input_error_repeat_input)
                        showToast(format)
                        return
                    }
                    if (device == "00000000") {
                        val format = resources.getString(R.string.invalid_device_id)
                        showToast(format)
                        return
                    }
                }

                // Both labels get the seconds suffix before parsing, and navigation happens only
                // when isDateOneBigger returns true for end against start.
                val b = DateUtils().isDateOneBigger(endTime.text.toString()+second, startTime.text.toString()+second, "yyyy-MM-dd HH:mm:ss")
                if(b){
                    val startTimeChosen=startTime.text.toString()+second;
                    val endTimeChosen=endTime.text.toString()+second;

                    // The ID is read again from the field, so any edit made after validation still
                    // goes through unchecked.
                    startActivity<AssetsDataReportResultActivity>("deviceID" to deviceIdEt.text.toString(),"startTime" to startTimeChosen, "endTime" to endTimeChosen)
                }else{
                    val format = resources.getString(R.string.start_time_canno_greater_than_end_time)
                    showToast(format)
                    return
                }

            }
        }
    }

    //更新UI
    @Subscribe
    public fun settingEvent(responseData: AssetsBlueResponseDataEvent) {
        //处理蓝牙数据
        val rawData=responseData.data;
        // The first two characters are the command code and the rest is the payload; for example,
        // "8212345678" gives command "82" and data "12345678". take(2) returns the whole string
        // when it is shorter than two characters.
        val responseCommond= rawData.take(2)
        LogUtil.e("response~~~~~~~~~~~~~~~~~~~~~~"+rawData)
        var data=""
        if (rawData.length>=2){
            // The length guard prevents an exception on one-character input; a two-character
            // message yields an empty payload.
            data= rawData.substring(2,rawData.length)
        }
        // 获取设备ID的响应
        when(responseCommond){
            "82" ->{
                // With EventBus's default posting mode the handler runs on the poster's thread, so
                // the view update is moved to the UI thread.
                runOnUiThread {
                    // Only an eight-character payload is accepted, which matches the length rule
                    // used when querying.
                    if(data.length==8){
                        deviceIdEt.setText(data)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10 -> {
                //处理二维码扫描结果
                if (data != null) {
                    // The scanned text goes into the field as is; the length and zero checks apply
                    // only when queryReport is tapped.
                    val result = data.extras?.getString("codedContent")
                    result?.let {
                        deviceIdEt.setText(it)
                    }
                }
            }
        }
    }


}
