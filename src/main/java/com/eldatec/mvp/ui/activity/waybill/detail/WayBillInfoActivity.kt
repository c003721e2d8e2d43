/*
 * Shows one waybill's details and lets the user act on it. initData reads the waybill id from the
 * launching Intent, sets up the LoadSir wrapper and the sensor list, then calls loadNetData, which
 * asks the presenter for the waybill using the credentials signed when the activity was
 * constructed. The presenter reports back through onWayBillInfoSuccess or onWayBilInfoFaild; the
 * success path fills the views, stores the response in responseResult for the click handlers,
 * picks which action buttons to show from the state code, and starts an RxJava lookup of extra
 * print info through the ice-floe ViewModel. StartRunEvent and WayBillOperateEvent events trigger
 * the same reload.
 */
package com.eldatec.mvp.ui.activity.waybill.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.MyApplication
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.StartRunEvent
import com.eldatec.app.event.WayBillOperateEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.waybill.detail.DaggerWayBillInfoComponent
import com.eldatec.di.module.waybill.WayBillInfoModule
import com.eldatec.mvp.contract.waybill.detail.WayBillInfoContract
import com.eldatec.mvp.model.entity.Sensor
import com.eldatec.mvp.model.entity.WayBillDeviceInfoResponse
import com.eldatec.mvp.model.entity.WayBillInfoResponse
import com.eldatec.mvp.presenter.waybill.WayBillInfoPresenter
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
import com.eldatec.mvp.ui.activity.waybill.datapush.DataPushActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillOperateActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStartRunActivity
import com.eldatec.mvp.ui.activity.waybill.print.WayBillChatActivity
import com.eldatec.mvp.ui.activity.waybill.report.WayBillReportActivity
import com.eldatec.mvp.ui.adapter.waybill.WayBillInfoDeviceAdapter
import com.eldatec.persistence.Injection
import com.eldatec.persistence.ice_floe.IceFlorInfoViewModel
import com.eldatec.persistence.ice_floe.IceFlorViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_way_bill_info.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

/**
 * View side of WayBillInfoContract; its presenter is injected by the Dagger component built in
 * setupActivityComponent.
 */
class WayBillInfoActivity : BaseActivity<WayBillInfoPresenter>(), WayBillInfoContract.View {

    /**
     * Wraps the view with id content. It is assigned in initData, and every later success, empty
     * or error display goes through it.
     */
    lateinit var loadsir: LoadService<Any>

    /**
     * Waybill id read from the "id" extra, 0 when absent. It is sent with every request and passed
     * on to the report, operate and shipment screens.
     */
    var id: Int = 0

    lateinit var wayBillInfoDeviceAdapter: WayBillInfoDeviceAdapter

    /**
     * Copied from the last successful response and forwarded to WayBillStartRunActivity; it stays
     * 0 until a load succeeds.
     */
    var organizationId: Int = 0

    private lateinit var viewModelFactory: IceFlorViewModelFactory
    /**
     * Built lazily, so viewModelFactory must be assigned in initData before the first access in
     * queryUserPrintInfo.
     */
    private val viewModel: IceFlorInfoViewModel by viewModels { viewModelFactory }
    /**
     * Holds the print-info subscription, which is cleared again in its own success handler.
     */
    private val disposable = CompositeDisposable()

    /**
     * Read once when the activity is constructed; later changes to MyApplication.iceFloe are not
     * seen here.
     */
    var iceFloe = MyApplication.iceFloe

    /**
     * These three fields stay null unless the "login" flag is true when the activity is
     * constructed. loadNetData unwraps them with !!, so it depends on that flag having been set.
     */
    var username: String? = null
    var apiMd5Key: String? = null
    var timestamp: String? = null

    init {
        // Runs during construction, so a single timestamp and signature are reused by every reload
        // of this activity, including retries and event-driven refreshes.
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().timestamp
            val uInfo: UserInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = uInfo.username
            val token = uInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillInfoComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .wayBillInfoModule(WayBillInfoModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_info //设置 View 布局,用于 Loadsir
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The toolbar's own title is blanked and the text goes to toolbarTitle instead; the
        // navigation icon closes the screen.
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.waybill_information)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        viewModelFactory = Injection.provideIceFlorFactory(this)

        val intent = intent
        val mBundle = intent.extras
        if (mBundle != null) {
            // Later clicks forward this id unchanged, so a missing extra sends 0 to every target
            // screen.
            id = mBundle.getInt("id", 0)
        }

        //请求网络中断后,再一次请求网络
        loadsir = LoadSir.getDefault().register(findViewById(R.id.content)) {
            // This lambda runs only when the user taps a LoadSir callback view, after register has
            // returned, so loadsir is already assigned here.
            loadsir.showCallback(LoadingCallback::class.java)
            //在这里重新请求数据
            loadNetData()
        }
        SettingUtil.setLoadingColor(this, loadsir)

        //为设备recycle绑定Adapter及数据集合
        val data = ArrayList<Sensor>()
        // Starts with an empty list that onWayBillInfoSuccess replaces through setNewData.
        wayBillInfoDeviceAdapter = WayBillInfoDeviceAdapter(this, data)
        wayBillInfoDeviceAdapter.onItemClickListener = onAdapterItemClickListener
        wrecycleView.layoutManager = linearLayoutManager
        wrecycleView.adapter = wayBillInfoDeviceAdapter
        wrecycleView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))

        // The ice-floe panel is made visible only when the global flag is on and the signed-in
        // username equals this exact account name; in every other case its visibility is left as
        // the layout sets it.
        if (iceFloe && username == "sampleaccount") {
            iceFloeInfo.visibility = View.VISIBLE
        }

        loadNetData() //请求网络
    }

    /**
     * Lazy, so it is created on first use in initData, when the activity context is available.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    //recycleView的点击事件
    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (wayBillInfoDeviceAdapter.data.size != 0) {
                val sensor: Sensor = wayBillInfoDeviceAdapter.data[position]
                // Any non-zero isExpired value blocks the chart and shows an expiry dialog whose
                // button only dismisses it.
                if (sensor.isExpired != 0) {
                    val dialog = MaterialDialog(this)
                    dialog.title(text = resources.getString(R.string.service_expiration_prompt))
                    dialog.message(text = resources.getString(R.string.device_has_expired_contact_customer))
                    dialog.positiveButton(text = resources.getString(R.string.got_it)) {

                    }
                    dialog.show()
                } else {
                    // Passes both serials and the sensor's start and end times as strings;
                    // prefixing "" turns each time into its text form.
                    AnkoInternals.internalStartActivity(this@WayBillInfoActivity,
                            WayBillChatActivity::class.java, arrayOf(
                            "mainserial" to sensor.mainSerial, "serial" to sensor.serial, "start" to "" + sensor.startTime, "end" to "" + sensor.endTime)
                    )
                }
            }
        }

    /**
     * One handler for five buttons; which buttons are visible depends on the state shown by
     * onWayBillInfoSuccess.
     */
    @OnClick(R.id.operate, R.id.shipment, R.id.report, R.id.car_ll, R.id.data_push)
    fun onViewClicked(view: View) {
        when (view.id) {
        //运行状态页面
            R.id.report -> {
                AnkoInternals.internalStartActivity(this@WayBillInfoActivity, WayBillReportActivity::class.java, arrayOf("id" to id))
            }
        //关联资产跳转页面
            R.id.car_ll -> {
                // Reads the asset from the last loaded response. Type 1 opens the car detail and
                // type 3 the box detail; any other type does nothing, matching the state-2 case
                // below, which hides the related-asset row.
                if (responseResult!!.assetType == 1) {
                    AnkoInternals.internalStartActivity(this@WayBillInfoActivity, AssetsCarDetailActivity::class.java,
                            arrayOf("id" to responseResult!!.assetId, "assetName" to responseResult!!.assetName))
                } else if (responseResult!!.assetType == 3) {
                    AnkoInternals.internalStartActivity(this@WayBillInfoActivity, AssetsBoxDetailActivity::class.java,
                            arrayOf("id" to responseResult!!.assetId, "assetName" to responseResult!!.assetName))
                }
            }
        //操作发运弹窗
            R.id.operate -> {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = resources.getString(R.string.select_operation_performed))
                // The two dialog buttons open the same screen with different state strings:
                // rejection sends "3" and service sends "1", the codes onWayBillInfoSuccess shows
                // as rejected and delivered.
                dialog.positiveButton(text = resources.getString(R.string.rejection)) {
                    AnkoInternals.internalStartActivity(this@WayBillInfoActivity, WayBillOperateActivity::class.java,
                            arrayOf("state" to "3", "id" to id))
                }
                dialog.negativeButton(text = resources.getString(R.string.service)) {
                    AnkoInternals.internalStartActivity(this@WayBillInfoActivity, WayBillOperateActivity::class.java,
                            arrayOf("state" to "1", "id" to id))
                }
                dialog.show()
            }
        //出库发运页面
            R.id.shipment -> {
                // The waybill code is taken from the text shown in codeTv, not from
                // responseResult.
                AnkoInternals.internalStartActivity(this@WayBillInfoActivity, WayBillStartRunActivity::class.java,
                        arrayOf("code" to codeTv.text.toString(), "id" to id,"organizationId" to organizationId))
            }
        //数推页面
            R.id.data_push -> {
                // Sends the sensor list of the last response together with the displayed send and
                // receive times. receiveTimeTv is only filled for states 1 and 3, and this button
                // is only made visible in state 1 when the TipMSFX setting is true.
                AnkoInternals.internalStartActivity(this@WayBillInfoActivity, DataPushActivity::class.java,
                        arrayOf("data" to responseResult!!.sensors, "waybillNumber" to codeTv.text.toString(),
                                "startTime" to sendTimeTv.text.toString(), "endTime" to receiveTimeTv.text.toString()))
            }
        }
    }

    override fun onWayBillInfoSuccess(response: WayBillInfoResponse?) {
        // Hides the loading layer before deciding whether to show content or the empty state.
        loadsir.showSuccess()
        if (response != null) {
            // Stored for the click handlers, which read asset and sensor data from it.
            responseResult = response
            content.visibility = View.VISIBLE
            //运单编号
            codeTv.text = ""+ response.code

            // Starts one print-info lookup per successful load, keyed by username and waybill
            // code.
            queryUserPrintInfo(username!!, response.code)

            //所属组织ID
            organizationId = response.organizationId

            val state = response.state  //运行状态 0:运行中  3:已拒 1:已接
            val completeTime = response.completeTime  //完成时间
            val departureTime = response.departureTime //出发时间
            val rejectReason = response.rejectReason//拒绝原因

            //加载数据
            takeTimeTv.text = ""+response.createdTime     //业务开始时间
            assetCodeTv.text = ""+response.assetCode

            // Each state shows a different set of buttons. For example, state 2 (not shipped)
            // shows only shipment, while state 0 shows operate and report. Any code outside 0 to 3
            // leaves all of these views as they were.
            when (state) {
                0 -> {
                    stateTV.text = resources.getString(R.string.in_transit)
                    stateTV.setTextColor(resources.getColor(R.color.colorPrimary))
                    sendTimeTv.text = ""+departureTime
                    reject.visibility = View.GONE
                    receive.visibility = View.GONE
                    startRun.visibility = View.VISIBLE
                    operate.visibility = View.VISIBLE
                    shipment.visibility = View.GONE
                    report.visibility = View.VISIBLE
                }
                1 -> {
                    stateTV.text = resources.getString(R.string.delivered)
                    stateTV.setTextColor(resources.getColor(R.color.OnLine))
                    sendTimeTv.text = ""+departureTime
                    receiveTimeTitle.text = resources.getString(R.string.complete_time)
                    receiveTimeTv.text = ""+completeTime
                    receiveTimeIv.setBackgroundResource(R.mipmap.handcart)
                    receive.visibility = View.VISIBLE

                    reject.visibility = View.GONE
                    operate.visibility = View.GONE
                    shipment.visibility = View.GONE
                    report.visibility = View.VISIBLE
                    // Data push appears only for delivered waybills, and only when the stored
                    // TipMSFX flag is true.
                    if (MmkvKeyValueMgr.get("TipMSFX", false) as Boolean) {
                        data_push.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    stateTV.text = resources.getString(R.string.not_shipped)
                    stateTV.setTextColor(resources.getColor(R.color.OffLine))

                    startRun.visibility = View.GONE
                    receive.visibility = View.GONE
                    reject.visibility = View.GONE
                    operate.visibility = View.GONE
                    shipment.visibility = View.VISIBLE
                    report.visibility = View.GONE
                }
                3 -> {
                    stateTV.text = resources.getString(R.string.rejected)
                    stateTV.setTextColor(resources.getColor(R.color.Firebrick5))
                    sendTimeTv.text = ""+departureTime
                    receiveTimeTitle.text = resources.getString(R.string.rejected_time)
                    receiveTimeIv.setBackgroundResource(R.mipmap.remove_delivery)
                    receiveTimeTv.text = ""+completeTime
                    receive.visibility = View.VISIBLE
                    reject.visibility = View.VISIBLE
                    rejectReasonTv.text = ""+rejectReason
                    operate.visibility = View.GONE
                    shipment.visibility = View.GONE
                    report.visibility = View.VISIBLE


                }
            }

            organizeNameTv.text = ""+response.organizationName
            remarkTv.text = ""+response.remark
            authCodeTv.text = ""+response.authCode
            val tempRange = response.temperatureRange
            // A range that is exactly "~" is shown as the not-set text; any other value, including
            // an empty string, is shown as it is.
            if (tempRange != "~") {
                tempRangeTv.text = ""+tempRange
            } else {
                tempRangeTv.text = resources.getString(R.string.not_set)
            }
            clientNameTv.text = ""+response.consignorName
            cAddrTv.text = ""+response.consignorAddress
            cLinkUserTv.text = ""+response.consignorContact
            cLinkPhoneTv.text = ""+response.consignorNumber
            tClientNameTv.text = ""+response.consigneeName
            tAddrTv.text = ""+response.consigneeAddress
            tLinkUserTv.text = ""+response.consigneeContact
            tLinkPhoneTv.text = ""+response.consigneeNumber

            // Asset type 2 hides the related-asset row; types 1 and 3 show it with a car or box
            // icon. Other values change nothing.
            when(response.assetType){
                1 ->{
                    related_assets.visibility = android.view.View.VISIBLE
                    assetsIv.setImageResource(R.mipmap.wb_asset_car)
                    assstype.text= getString(R.string.associated_cold_chain_car)
                    assetsName.text = response.assetName
                }
                2->{
                    related_assets.visibility = android.view.View.GONE
                }
                3->{
                    related_assets.visibility = android.view.View.VISIBLE
                    assetsIv.setImageResource(R.mipmap.wb_asset_box)
                    assstype.text= getString(R.string.associated_cold_chain_box)
                    assetsName.text = response.assetName
                }
            }

            val sensors = response.sensors   //绑定的设备
            // When the list is null or empty, only the title changes and the adapter keeps
            // whatever list it already holds.
            if (sensors != null && sensors.size > 0) {
                msgTilte.text = resources.getString(R.string.equip_information)
                msgTilte.setTextColor(resources.getColor(R.color.grey71))
                wayBillInfoDeviceAdapter.setNewData(sensors)
            } else {
                msgTilte.text = resources.getString(R.string.no_equip_information)
                msgTilte.setTextColor(resources.getColor(R.color.Firebrick3))
            }
        } else {
            // A null body is treated as "no data" rather than as an error.
            content.visibility = View.GONE
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun onWayBilInfoFaild(errorMsg: String) {
        // Shows the content first, then puts the message into the error layout's text view before
        // switching to it, so the error view displays this call's errorMsg.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorTv = view.findViewById<TextView>(R.id.error_text) as TextView
            errorTv.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun onWayBillInfoDeviceSuccess(response: MutableList<WayBillDeviceInfoResponse>?) {

    }

    override fun onWayBilInfoDeviceFaild(errorMsg: String) {

    }

    @Subscribe
    fun settingEvent(event: BaseEvent) {
        // Receives every BaseEvent but reloads only after a shipment start or an operate action,
        // so the state and buttons reflect the change made on those screens.
        if (event is StartRunEvent || event is WayBillOperateEvent) {
            loadNetData()
        }
    }

    private fun loadNetData() {
        // If mPresenter is null nothing is requested and the loading state stays in place.
        mPresenter?.wayBillInfoP(username!!, apiMd5Key!!, timestamp!!, id)
    }

    /**
     * Null until the first successful load. The car_ll and data_push handlers unwrap it with !!.
     */
    var responseResult: WayBillInfoResponse? = null

    private fun queryUserPrintInfo(userName: String, code: String) {
        disposable.add(viewModel
                .queryIceFloeInfo(userName, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Clearing the composite on the first result disposes this
                            // subscription, and any other subscription still held, once the data
                            // has arrived.
                            disposable.clear()
                            if (it != null) {
                                // The list is joined with commas, so ["A", "B"] is shown as "A,B",
                                // and an empty list shows an empty string.
                                val value = it.iceFloeInfo.joinToString(",")
                                ice_info_tv.text = value
                            }
                            LogUtil.e("查询用户打印信息正确:$it")
                        },
                        {
                            // Errors are only logged, and ice_info_tv keeps its previous text.
                            LogUtil.e("查询用户打印信息数据错误:$it")
                        }
                )
        )
    }
}
