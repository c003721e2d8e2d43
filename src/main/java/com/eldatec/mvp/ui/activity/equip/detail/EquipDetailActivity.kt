/*
 * Shows one device's detail screen. It reads a serialized DeviceItem from the launching intent,
 * asks the presenter for that device's per-channel readings and lists them in a RecyclerView,
 * along with model, binding time and service end time. The instance initializer computes the
 * username, timestamp and signed key from stored login data before initData runs, and every
 * presenter call reuses them. Results arrive through OnDeviceInfoSuccess or OnDeviceInfoFaild,
 * which switch the LoadSir state and fill the adapter. Row taps and the alarm, print and parameter
 * buttons open further screens, but the code limits most of them when isExpired is null or
 * nonzero.
 */
package com.eldatec.mvp.ui.activity.equip.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.equip.detail.DaggerEquipDetailComponent
import com.eldatec.di.module.equip.detail.EquipDetailModule
import com.eldatec.mvp.contract.equip.detail.EquipDetailContract
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AimHeadResponse
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.DeviceInfoResponse
import com.eldatec.mvp.model.entity.DeviceItem
import com.eldatec.mvp.presenter.equip.detail.EquipDetailPresenter
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.equip.alarm_set.EquipClassifyAlarmSetActivity
import com.eldatec.mvp.ui.activity.equip.params_set.DeviceParamsSetActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.mvp.ui.adapter.equip.EquipDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_equip_detail.*
import org.jetbrains.anko.startActivity

class EquipDetailActivity : BaseActivity<EquipDetailPresenter>(), EquipDetailContract.View {

    /**
     * Registered on the title view in initData. Its reload callback repeats the device query, and
     * both presenter callbacks switch its displayed state.
     */
    lateinit var loadsir: LoadService<Any>
    var serial: String? = null
    var typeName: String? = null

    /**
     * These default to 0 and are overwritten in initData from the intent's deviceInfo. Every check
     * in this class treats an isExpired of exactly 0 as active service and null or any other value
     * as expired.
     */
    var assertId: Int? = 0
    var assetType: Int? = 0
    var deviceList: DeviceItem? = null
    var isExpired: Int? = 0
    //权限列表
    private var permissionsList: List<String> = ArrayList()
    lateinit var equipDetailAdapter: EquipDetailAdapter

    //    获取时间戳
    var timestamp: String? = null
    /** 获取登录用户存入的用户信息 */
    var username: String? = null

    /**
     * Built in the initializer from username, token and timestamp by Md5Utils. It stays null when
     * the login flag is false, but initData dereferences it with !!, so the screen expects a
     * logged-in user.
     */
    var apiMd5Key: String? = null

    /**
     * Reads the tapped row's channel data and chooses a destination. Expired devices only get an
     * information dialog. Item codes 15 or 17 open the location screen with address, lat and lng.
     * Any other code opens the chart with serial, title and time. The size check skips the tap
     * when the adapter is empty.
     */
    private val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener  {
                _, view, position ->
            if (equipDetailAdapter.data.size!=0){
                val dataItem = equipDetailAdapter.data[position].dataItem
                val address: String = equipDetailAdapter.data[position].channelData.address
                val lat: String? = equipDetailAdapter.data[position].channelData.lat
                val lng: String? = equipDetailAdapter.data[position].channelData.lng
                val mSerial: String? = equipDetailAdapter.data[position]?.serial
                val mTitle: String? = equipDetailAdapter.data[position]?.title
                val mTime = equipDetailAdapter.data[position].channelData.time
                when {
                    // The expiry branch comes first in the when, so an expired device never
                    // reaches the location or chart screens, whatever its item code.
                    isExpired ==null || isExpired != 0 ->{
                        val dialog =  MaterialDialog(this).show {
                            title(text = resources.getString(R.string.service_expired_tips))
                            message(text =  getString(R.string.device_has_expired_contact_customer))

                            positiveButton(text = resources.getString(R.string.got_it)) {}
                        }
                    }
                    dataItem == 15 || dataItem == 17 -> //传入地址、经纬度
                        this@EquipDetailActivity.startActivity<AssetsLocationActivity>("address" to address,"lat" to lat
                            ,"lng" to lng)
                    else -> this@EquipDetailActivity.startActivity<ChartActivity>("serial" to mSerial,"title" to mTitle,
                        "time" to mTime)
                }
            }
        }


    /**
     * Runs during construction, before onCreate and initData. Each request from this instance,
     * including reloads, therefore sends the same timestamp and key.
     */
    init {
        // MmkvKeyValueMgr returns false when the key is absent, so a user who never logged in
        // skips the whole block and the credential fields stay null.
        val loginFlag = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if(loginFlag){
            timestamp = DateUtils().timestamp
            /** 获取登录用户存入的用户信息 */
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)

            username = userInfo.username

            val token = userInfo.token

            // This second timestamp replaces the first, and the key below is derived from it, so
            // the field and the key stay consistent.
            timestamp = DateUtils().timestamp

            val md5Utils = Md5Utils()
            apiMd5Key = md5Utils.apiMd5Key(username!!, token, timestamp!!)

            //设置权限
            permissionsList = userInfo.permissions
        }
    }

    /**
     * Builds the Dagger component with a module that receives this view, then injects this
     * activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerEquipDetailComponent
                .builder()
                .appComponent(appComponent)
                .equipDetailModule(EquipDetailModule(this))
                .build()
                .inject(this)
    }

    /**
     * Returns the layout id that BaseActivity inflates.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_detail
    }

    public override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        bundle?.apply{
            // The cast is non-nullable, so a bundle without an "item" entry throws here. A missing
            // bundle skips the block and leaves the defaults in place.
            deviceList =  getSerializable("item") as DeviceItem
            assetType = deviceList?.deviceInfo?.assetType
            assertId = deviceList?.deviceInfo?.assetId
            serial = deviceList?.deviceInfo?.serial
            typeName = deviceList?.deviceInfo?.typeName
            isExpired = deviceList?.deviceInfo?.isExpired
        }
        // The lambda is the reload action: it shows the loading state and sends the same query
        // with the stored credentials.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.title)) {
            loadsir.showCallback(LoadingCallback::class.java) //显示加载中
            mPresenter?.deviceInfoP(username!!, apiMd5Key!!, timestamp!!,"0",serial!!)
        }
        SettingUtil.setLoadingColor(this, loadsir)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // A null serial is shown as the text "null", because toString is called on the nullable
        // value.
        findViewById<TextView>(R.id.toolbarTitle).text = serial.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        //设置适配器
        equipDetailAdapter = EquipDetailAdapter(deviceList?.deviceInfo?.isOnLine, isExpired!!, this, arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = equipDetailAdapter

        /** 子项点击事件 */
        equipDetailAdapter.onItemClickListener = onAdapterItemClickListener

//        查询设备具体信息
        mPresenter?.deviceInfoP(username!!, apiMd5Key!!, timestamp!!,"0",serial!!)

        //根据模块权限显示设备参数设置
        //如果用户权限列表有设备模块权限
        if (permissionsList.isNotEmpty() && permissionsList.contains(AppSetting.deviceParameters)){

            val modelModule = arrayOf(21, 22, 23, 24, 26, 27, 30, 31, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 45, 46)
            val mParamsSet =  deviceList?.deviceInfo?.deviceItem
            //如果设备为当前功能模块
            if(modelModule.contains(mParamsSet)){
                paramsSet.visibility = View.VISIBLE
            }
        }

        serialTv.text = "${resources.getString(R.string.equipment_model)}: $typeName"
        // A missing binding time becomes the string "null" before DateUtils formats it with
        // dateFormatYMD.
        val bindingTimeUnix = deviceList?.deviceInfo?.bindingTimeUnix.toString()
        bindingTimeTv.text = String.format(resources.getString(R.string.binding_time),
            DateUtils().stampToTime(bindingTimeUnix,DateUtils().dateFormatYMD))
    }


    /**
     * ButterKnife routes clicks on these three views here.
     */
    @OnClick(R.id.equipAlarm, R.id.equioDataPrint,R.id.paramsSet)
    fun onViewClicked(view: View) {
        when (view.id) {
            // For an expired device, the sheet offers a single entry that opens
            // ClassifyAlarmActivity. For an active device, it offers two entries:
            // EquipClassifyAlarmSetActivity and ClassifyAlarmActivity. Each entry passes the
            // serial as "mainserial" and dismisses the sheet first.
            R.id.equipAlarm -> {
                if (isExpired ==null || isExpired != 0){
                    val bottomSheetDialog = BottomSheetDialog(this)
                    val sheetView = layoutInflater.inflate(R.layout.equip_classify_pop_expired, null)
                    bottomSheetDialog.setContentView(sheetView)
                    val menu1 = sheetView.findViewById<LinearLayoutCompat>(R.id.menu1)
                    bottomSheetDialog.show()
                    menu1.setOnClickListener {
                        bottomSheetDialog.dismiss()
                        this@EquipDetailActivity.startActivity<ClassifyAlarmActivity>("mainserial" to serial)
                    }
                }else{
                    val bottomSheetDialog = BottomSheetDialog(this)
                    val sheetView = layoutInflater.inflate(R.layout.equip_classify_pop, null)
                    bottomSheetDialog.setContentView(sheetView)
                    val menu1 = sheetView.findViewById<LinearLayoutCompat>(R.id.menu1)
                    val menu2 = sheetView.findViewById<LinearLayoutCompat>(R.id.menu2)
                    bottomSheetDialog.show()
                    menu1.setOnClickListener {
                        bottomSheetDialog.dismiss()
                        this@EquipDetailActivity.startActivity<EquipClassifyAlarmSetActivity>("mainserial" to serial)
                    }
                    menu2.setOnClickListener {
                        bottomSheetDialog.dismiss()
                        this@EquipDetailActivity.startActivity<ClassifyAlarmActivity>("mainserial" to serial)
                    }
                }
            }
            // For an expired device, only a dialog is shown. Otherwise the code collects printable
            // probes from the adapter rows, preselects up to two, regroups them by serial and
            // opens the print screen.
            R.id.equioDataPrint -> {
                if (isExpired ==null || isExpired != 0){
                    val dialog =   MaterialDialog(this).show {
                        title(text = resources.getString(R.string.service_expiration_prompt))
                        message(text =  resources.getString(R.string.device_has_expired_contact_customer))
                        positiveButton(text = resources.getString(R.string.got_it)) {

                        }
                    }
                }else{
                    val data = equipDetailAdapter.data
                    val assets: MutableList<AssetsAimHeadResponse> = ArrayList()
                    val aimHeadDates: MutableList<AimHeadDate> = ArrayList()
                    for (equipDetailBu in data) {
                        val dataItem = equipDetailBu?.dataItem
                        // Only rows with item codes 0, 6, 7, 10, 18 or 19 become printable probes,
                        // each keeping its own serial and title.
                        if (dataItem == 0 || dataItem == 6 || dataItem == 7 || dataItem == 10 || dataItem == 18 || dataItem == 19) {
                            run {
                                val serial = equipDetailBu.serial
                                val title = equipDetailBu.title
                                val mAimHeadDate = AimHeadDate(serial,title)
                                aimHeadDates.add(mAimHeadDate)
                            }
                        }
                    }
                    // The group uses the device serial, so assets holds at most one entry here,
                    // and none when no row qualified.
                    if (aimHeadDates.size > 0) {
                        val mAssets= AssetsAimHeadResponse(serial!!)
                        mAssets.aimHead = aimHeadDates
                        assets.add(mAssets)
                    }
                    // Flattens the groups into one AimHeadResponse per probe, carrying the group's
                    // serial and isExpired value.
                    val assetsAimHead: MutableList<AimHeadResponse> = ArrayList()
                    for (assetsAimHeadBean in assets) {
                        val aimHead = assetsAimHeadBean.aimHead
                        val serial1 = assetsAimHeadBean.serial
                        val expired = assetsAimHeadBean.isExpired
                        if (aimHead!=null){
                            if (aimHead.size > 0) {
                                for (j in aimHead.indices) {
                                    val assetsAimHeadBean1 = aimHead[j]
                                    val mAssetsAimHead= AimHeadResponse(serial1, assetsAimHeadBean1, expired)
                                    assetsAimHead.add(mAssetsAimHead)
                                }
                            }
                        }
                    }

                //默认选中前两个探头
                if (assetsAimHead.size >= 2) {
                          for (i in 0 until  2) {
                              assetsAimHead[i].aimHead?.apply {
                                  isSelect = true
                              }
                          }
                      }else{
                          for (element in assetsAimHead) {
                              element.aimHead?.apply {
                                  isSelect =true
                              }
                          }
                      }

                    //按序列号重新分组
                    assets.clear()
                    for (assertHead in assetsAimHead) {
                        val assetsAimHeadBean1 = assertHead.aimHead
                        val serial1 = assertHead.serial
                        if (assets.size > 0) {
                            val assetsAimHead1 = AssetsAimHeadResponse(serial1)
                            if (assets.contains(assetsAimHead1)) {
                                assets[assets.indexOf(assetsAimHead1)].aimHead.add(assetsAimHeadBean1!!)
                            } else {
                                val assetsAimHeadBeans: MutableList<AimHeadDate> = ArrayList()
                                assetsAimHeadBeans.add(assetsAimHeadBean1!!)
                                val assets1 = AssetsAimHeadResponse(serial1!!)
                                assets1.aimHead = assetsAimHeadBeans
                                assets.add(assets1)
                            }
                        } else {
                            val assetsAimHeadBeans: MutableList<AimHeadDate> = ArrayList()
                            assetsAimHeadBeans.add(assetsAimHeadBean1!!)
                            val assets1 = AssetsAimHeadResponse(serial1!!)
                            assets1.aimHead = assetsAimHeadBeans
                            assets.add(assets1)
                        }
                    }
                    // The print screen receives the grouped probes, asset type, asset id and
                    // device title, with showReport set to false.
                    this@EquipDetailActivity.startActivity<AssetsPrintActivity>("aimHead" to assets,"assetType" to assetType,"id"
                            to assertId,"title" to deviceList?.deviceInfo?.title,"showReport" to false)
                }

            }
            // Reachable only when initData made the button visible.
            R.id.paramsSet -> {
                this@EquipDetailActivity.startActivity<DeviceParamsSetActivity>("mainserial" to serial)
            }
        }
    }

    private fun handleLogic(contentView : View) {
        contentView.findViewById<View>(R.id.menu1).setOnClickListener {
            run {

            }
        }
    }

    /**
     * Shows the content first and then fills it. For a non-empty response, only the first
     * element's isExpired and expiresIn choose the suffix appended to the end date. That date
     * comes from the intent's deviceInfo, not from the response.
     */
    override fun OnDeviceInfoSuccess(apiListResponse: List<DeviceInfoResponse>?) {
        loadsir.showSuccess()
        if (apiListResponse!=null&& apiListResponse.isNotEmpty()){
        val serviceEndTimeUnix = deviceList?.deviceInfo?.serviceEndTimeUnix.toString()
            val mdeviceInfoResponse = apiListResponse[0]
            val isExpiredpayload = mdeviceInfoResponse.isExpired
            val expiresIn = mdeviceInfoResponse.expiresIn
            // The cases are checked in order. Both values 0 gives the due-today suffix, and a
            // positive expiresIn gives days remaining. Anything else gives days overdue using the
            // absolute value, so -3 shows 3 days. A nonzero isExpired with expiresIn 0 also falls
            // through to the overdue suffix, showing 0 days.
            if (isExpiredpayload == 0 && expiresIn == 0){
                serviceEndTimeTv.text = String.format(resources.getString(R.string.service_end_time),
                    DateUtils().stampToTime(serviceEndTimeUnix,DateUtils().dateFormatYMD)+" (今日到期)")
            }else{
                if(expiresIn>0){
                    serviceEndTimeTv.text = String.format(resources.getString(R.string.service_end_time),
                        DateUtils().stampToTime(serviceEndTimeUnix,DateUtils().dateFormatYMD)+" (剩余$expiresIn 天)")
                }else{
                    serviceEndTimeTv.text = String.format(resources.getString(R.string.service_end_time),
                        DateUtils().stampToTime(serviceEndTimeUnix,DateUtils().dateFormatYMD)+" (已过期${Math.abs(expiresIn)}天)")
                }
            }
            // All rows, including the first, are appended to the adapter.
            equipDetailAdapter.addData(apiListResponse)
        }else{
            // An empty or null response registers an EmptyCallback with a no-op view transport and
            // shows it.
            loadsir.setCallBack(EmptyCallback::class.java) { context, view -> }
            loadsir.showCallback(EmptyCallback::class.java) //如果数据为空
        }
    }

    /**
     * Writes the presenter's message into the error layout's error_text view before showing the
     * error state.
     */
    override fun OnDeviceInfoFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view -> view.findViewById<TextView>(R.id.error_text).text = errorMsg }
        loadsir.showCallback(ErrorCallback::class.java)
    }
}
