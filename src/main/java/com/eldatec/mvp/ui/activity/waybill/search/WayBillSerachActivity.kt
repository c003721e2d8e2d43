/*
 * Collects waybill search criteria on a form and opens WayBillSerachResultActivity with them as
 * intent extras. initData reads the organization id and name from the launching intent and sets up
 * four switches that show or hide the time rows. onViewClicked handles every tap. The scan button
 * gets camera permission and then opens the barcode scanner with request code 16. The status row
 * opens WayBillStatusActivity with request code 17, and onActivityResult writes either answer back
 * into the form. The search button checks the time ranges, turns the times that were filled in
 * into timestamps and launches the result screen.
 */
package com.eldatec.mvp.ui.activity.waybill.search

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.permissionx.guolindev.PermissionX
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.WayBillTypeResponse
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStatusActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils
import kotlinx.android.synthetic.main.activity_way_bill_serach.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Uses the plain IPresenter and an empty setupActivityComponent, so nothing is injected and all of
 * the screen's logic is in this class.
 */
class WayBillSerachActivity : BaseActivity<IPresenter>() {

    /**
     * Sent as "state" in the search extras and passed to the status picker. It keeps 5 until a
     * status comes back under request 17.
     */
    var wayBillTypeCode = 5

    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 when the key is
     * missing. The value is forwarded as-is to the result screen.
     */
    var organizationId = 0

    /**
     * Null when it is absent from the extras. It is passed on unchanged as "orginzeName", so the
     * result screen can receive a null.
     */
    var orginzeName :String?= null

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        // Returns the layout resource id rather than inflating the view here.
        return R.layout.activity_way_bill_serach
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Extras are null when the screen is started without any, and then both fields keep their
        // defaults.
        intent.extras?.let {
            organizationId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is cleared and the heading goes on toolbarTitle instead, so only
        // that view shows it.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.search_waybill)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Back navigation just finishes the activity and sets no result.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        //运单搜索,各个条件是否可输入
        runStartSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                // Turning the switch on shows the row and replaces any earlier value with
                // DateUtils().nowTimeHour. Turning it off empties the text, and the search step
                // reads an empty time as no bound.
                runStartLL.visibility = View.VISIBLE
                runStartTimeTv.text = DateUtils().nowTimeHour.toString()
            }else{
                runStartLL.visibility = View.GONE
                runStartTimeTv.text = ""
            }
        }
        // Same on/off behaviour as the departure start switch, applied to the departure end row.
        runEndSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                runEndLL.visibility = View.VISIBLE
                runEndTimeTv.text = DateUtils().nowTimeHour.toString()
            }else{
                runEndLL.visibility = View.GONE
                runEndTimeTv.text = ""
            }
        }
        // Same on/off behaviour, applied to the delivery start row.
        serviceStartSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                serviceStartLL.visibility = View.VISIBLE
                serviceStartTimeTv.text = DateUtils().nowTimeHour.toString()
            }else{
                serviceStartLL.visibility = View.GONE
                serviceStartTimeTv.text = ""
            }
        }
        // Same on/off behaviour, applied to the delivery end row.
        serviceEndSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                serviceEndLL.visibility = View.VISIBLE
                serviceEndTimeTv.text = DateUtils().nowTimeHour.toString()
            }else{
                serviceEndLL.visibility = View.GONE
                serviceEndTimeTv.text = ""
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner's reply uses request code 16. resultCode is not checked, so any returned
        // data with a "codedContent" string fills the barcode field.
        if (requestCode == 16) {
            if (data != null) {
                val bundle = data.extras ?: return
                val codedContent = bundle.getString("codedContent")
                codedContent?.let {
                    barCodeEt.setText(it)
                }
            }
        }else if (requestCode == 17 && resultCode == 18 && data != null){
            // A status is only accepted when request 17 comes back with result code 18 and with
            // data.
            val bundle = data.extras ?: return
            val item = bundle.getSerializable("item") as WayBillTypeResponse
            val name = item.getTypeName()
            val statusCode = item.assetType
            // Shows the chosen type name and stores its assetType. That value is sent as "state"
            // on search and handed back to the picker the next time it opens.
            statusTv.text = name.toString()
            wayBillTypeCode = statusCode
        }

    }

    /**
     * ButterKnife binds these seven view ids to onViewClicked, which branches on view.id.
     */
    @OnClick(R.id.scnBtn,
        R.id.runStartTimeLL,
        R.id.runEndTimeLL,
        R.id.serviceStartTimeLL,
        R.id.serviceEndTimeLL,
        R.id.statusLL,
        R.id.btnSearch)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.scnBtn -> {
                // PermissionX shows a reason dialog after a denial and a settings dialog after a
                // permanent denial. The request callback then decides whether scanning starts.
                PermissionX.init(this)
                    .permissions(
                        Manifest.permission.CAMERA
                    )
                    .onExplainRequestReason { scope, deniedList -> //解释申请权限原因,自定义弹框
                        scope.showRequestReasonDialog(
                            deniedList,
                            "Example Freight App 需要获取相机权限来扫描运单号",
                            "确认",
                            "取消"
                        )
                    }
                    .onForwardToSettings { scope, deniedList -> //永久拒绝权限弹框
                        scope.showForwardToSettingsDialog(
                            deniedList,
                            "您需要在设置中手动开启必要的权限",
                            "确认",
                            "取消"
                        )
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // Windowed scanning is set, and the config goes under the
                            // "zxingConfig" extra. The scanned code comes back through
                            // onActivityResult with code 16.
                            val config = ZxingConfig()
                            config.isFullScreenScan = false
                            val parems = arrayOf("zxingConfig" to config)
                            startActivityForResult<CaptureActivity>(
                                16,
                                *parems)
                        } else {
                            // If any permission is denied, only a toast is shown and no scanner
                            // opens.
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
            }
            R.id.runStartTimeLL -> {

                // The current text, which may be empty, is handed to BottomTimeDialog together
                // with the TextView it belongs to.
                val dateTime = runStartTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this,dateTime,runStartTimeTv)
            }
            R.id.runEndTimeLL -> {
                val dateTime = runEndTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this,dateTime,runEndTimeTv)
            }
            R.id.serviceStartTimeLL -> {
                val dateTime = serviceStartTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this,dateTime,serviceStartTimeTv)
            }
            R.id.serviceEndTimeLL -> {
                val dateTime = serviceEndTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this,dateTime,serviceEndTimeTv)
            }
            R.id.statusLL -> {
                // Sends the current wayBillTypeCode under "wayBillTypeCode". The reply is handled
                // under request 17 with result code 18.
                startActivityForResult<WayBillStatusActivity>(17, "wayBillTypeCode" to wayBillTypeCode)
            }
            R.id.btnSearch -> {
                //开始时间
                val runStartTime = runStartTimeTv.text.toString()
                //结束时间
                val runEndTime = runEndTimeTv.text.toString()
                //开始时间
                val serviceStartTime = serviceStartTimeTv.text.toString()
                //结束时间
                val serviceEndTime = serviceEndTimeTv.text.toString()

                // The departure range is checked only when both ends are filled. The end gets :59
                // and the start gets :00, so choosing the same minute for both, such as 10:30,
                // compares 10:30:59 with 10:30:00, a gap of 59 seconds instead of none.
                if (!TextUtils.isEmpty(runStartTime) && !TextUtils.isEmpty(runEndTime)){
                    if (!DateUtils().isDateOneBigger(runEndTime+":59",runStartTime+":00","yyyy-MM-dd HH:mm:ss")){
                        val toastStr = getString(R.string.departure_end_time_greater_than_or_equal_start_time)
                        showToast(toastStr)
                        return
                    }
                }
                // The delivery range follows the same rule and the same seconds padding as the
                // departure check.
                if (!TextUtils.isEmpty(serviceStartTime) && !TextUtils.isEmpty(serviceEndTime)){
                    if (!DateUtils().isDateOneBigger(serviceEndTime+":59",serviceStartTime+":00","yyyy-MM-dd HH:mm:ss")){
                        val toastStr = getString(R.string.delivery_end_time_greater_than_equal_to_start_time)
                        showToast(toastStr)
                        return
                    }
                }
                //发车/送货开始时间
                if (!TextUtils.isEmpty(runStartTime) && !TextUtils.isEmpty(serviceStartTime)){
                    // Both starts get :00 here. So equal departure and delivery start minutes
                    // compare two identical instants, and the outcome rests on how isDateOneBigger
                    // treats a tie.
                    if (!DateUtils().isDateOneBigger(serviceStartTime+":00",runStartTime+":00","yyyy-MM-dd HH:mm:ss")){
                        val toastStr = getString(R.string.delivery_start_time_greater_than_departure_start_time)
                        showToast(toastStr)
                        return
                    }
                }

                // An empty time becomes an empty string rather than a missing extra. End times get
                // :59 so the bound covers the whole last minute.
                val ruStartTimeStamp = if (!TextUtils.isEmpty(runStartTime)) DateUtils().timeStamp(runStartTime+":00") else ""
                val ruEndTimeStamp = if (!TextUtils.isEmpty(runEndTime)) DateUtils().timeStamp(runEndTime+":59") else ""

                val serviceStartTimeStamp = if (!TextUtils.isEmpty(serviceStartTime)) DateUtils().timeStamp(serviceStartTime+":00") else ""
                val serviceEndTimeStamp = if (!TextUtils.isEmpty(serviceEndTime)) DateUtils().timeStamp(serviceEndTime+":59") else ""

                // Text fields go in exactly as typed, including empty strings. These keys are the
                // ones the result screen receives.
                val param = arrayOf(
                    "code" to barCodeEt.text.toString(),
                    "state" to wayBillTypeCode,
                    "mainSerial" to mainSerialEt.text.toString(),
                    "consignorName" to shipperNmaeEt.text.toString(),
                    "consigneeName" to receiveNameEt.text.toString(),
                    "shippingStart" to  ruStartTimeStamp,
                    "shippingEnd" to ruEndTimeStamp,
                    "deliveryStart" to serviceStartTimeStamp,
                    "deliveryEnd" to serviceEndTimeStamp,
                    "organizationId" to organizationId,
                    "orginzeName" to orginzeName,
                )

                // The pairs are spread into Anko's startActivity as extras. This form stays on the
                // back stack under the results.
                startActivity<WayBillSerachResultActivity>(*param)
            }
        }
    }


}
