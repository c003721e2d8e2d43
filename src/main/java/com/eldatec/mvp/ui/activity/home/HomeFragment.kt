/*
 * Shows the home dashboard: SMS and voice balance, asset totals with online and offline counts,
 * the expired-device count, and at most two alarm-history and two alarm-classification entries,
 * and opens the announcement screen when the count is positive. Session fields (username,
 * signature key, timestamp, organization and today's time range) come from MMKV storage, first
 * when the object is built and again in upShowData on bus events. loadNetData sends every request
 * through the presenter, and the result callbacks stop the refresh spinner and switch the LoadSir
 * page between content and error. Those callbacks use the lateinit adapters and loadsir, so
 * initView and initData must have run before any result arrives.
 */
package com.eldatec.mvp.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.BoxBindEvent
import com.eldatec.app.event.BoxUnityEvent
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseFragment
import com.eldatec.di.component.home.DaggerHomeComponent
import com.eldatec.di.module.home.HomeModule
import com.eldatec.mvp.contract.home.HomeContract
import com.eldatec.mvp.model.entity.AlarmHistroyList
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.HomeAssetStatusResponse
import com.eldatec.mvp.model.entity.HomeBalanceResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem
import com.eldatec.mvp.presenter.home.HomePresenter
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity
import com.eldatec.mvp.ui.activity.equip.EquipActivity
import com.eldatec.mvp.ui.activity.equipfee.EquipFeeActivity
import com.eldatec.mvp.ui.activity.home.add.AddDeviceActivity
import com.eldatec.mvp.ui.activity.home.announcement.AnnouncementActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.AlarmHistroyActivity
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillActivity
import com.eldatec.mvp.ui.activity.waybill.add.WayBillAddActivity
import com.eldatec.mvp.ui.adapter.home.HomeAlarmHistoryAdapter
import com.eldatec.mvp.ui.adapter.me.classify.ClssifyAlarmHistoryAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.Subscribe

/**
 * @Description:    首页
 */
class HomeFragment : BaseFragment<HomePresenter>(), HomeContract.View {


    /**
     * Page number sent with the alarm summary query. loadNetData copies pageNo into it each time,
     * and pageNo is never changed here, so every request asks for page 1.
     */
    var page = 1;
    var pageNo = 1;
    var currentOrginzeName: String = ""    //组织名称
    /**
     * Sent with every request together with apiMd5Key, which is computed from it, so the two must
     * always be refreshed together.
     */
    var timestamp: String? = null            //时间戳
    var username: String? = null            //用户账号
    var apiMd5Key: String? = null            //apiMd5Key

    /**
     * Organization id of the stored user, sent as the organizationId query parameter.
     */
    var currentOrginzeId = 0    //组织id
    /**
     * start and end bound the alarm summary query to one day. Only init sets them, so they keep
     * the date on which the fragment object was built.
     */
    var start: String? = null   // 当天开始时间
    var end: String? = null    // 当天结束时间

    /**
     * Wraps swipeRefreshLayout. The result callbacks switch it between the content, loading and
     * error pages.
     */
    lateinit var loadsir: LoadService<Any>
    lateinit var homeAlarmHistoryAdapter: HomeAlarmHistoryAdapter
    lateinit var homeClassifyHistoryAdapter: ClssifyAlarmHistoryAdapter


    companion object {
        fun newInstance() = HomeFragment()
    }

    /**
     * Builds the home component from the app component and a HomeModule that holds this fragment
     * as the view, then injects into this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerHomeComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .homeModule(HomeModule(this))
            .build()
            .inject(this)
    }


    /**
     * Inflates the layout and registers the LoadSir page over swipeRefreshLayout instead of over
     * the whole view, so the toolbar stays visible on the loading and error pages.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // The lambda is the reload handler that runs when a callback page is tapped. It reads
        // loadsir only at that time, after the assignment below has set the lateinit field, and
        // then shows the loading page before reloading.
        val loadService =LoadSir.getDefault().register(view.findViewById<View>(R.id.swipeRefreshLayout)) {
                loadsir.showCallback(LoadingCallback::class.java)
            loadNetData()
        }
        SettingUtil.setLoadingColor(_mActivity, loadService)
        loadsir = loadService
        return view
    }


    /**
     * 视图创建后，第一次加载数据
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // First visible load. The same path is used for pull-to-refresh and for events, but those
        // do not show the loading page first. Logged out, nothing is loaded.
        if (username == null) return
        loadsir.showCallback(LoadingCallback::class.java)
        loadNetData()
    }


    override fun initData(savedInstanceState: Bundle?) {
        //标题栏
        toolbar.title = ""
        toolbarTitle.text = _mActivity.resources.getString(R.string.home)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(_mActivity))
        // Pull-to-refresh reloads without showing the loading page. Each result callback then
        // clears isRefreshing.
        swipeRefreshLayout.setOnRefreshListener {
            loadNetData()
        }

        //首页 设备资产 告警历史
        homeAlarmHistoryAdapter = HomeAlarmHistoryAdapter(_mActivity, ArrayList())
        // The listener properties are declared at the end of the class, but property initializers
        // run at construction, so they already exist here.
        homeAlarmHistoryAdapter.onItemClickListener = onAdapterItemClickListener
        homeRecyclerView.layoutManager = LinearLayoutManager(_mActivity)
        homeRecyclerView.adapter = homeAlarmHistoryAdapter

        //首页  告警分类
        homeClassifyHistoryAdapter = ClssifyAlarmHistoryAdapter(_mActivity, ArrayList())
        homeClassifyHistoryAdapter.onItemClickListener = onClassifyAdapterItemClickListener
        classifyRecyclerView.layoutManager = LinearLayoutManager(_mActivity)
        classifyRecyclerView.adapter = homeClassifyHistoryAdapter

    }


    /**
     * 点击事件
     */
    @OnClick(
        R.id.homeBox,
        R.id.homeCar,
        R.id.homeStore,
        R.id.homeChannel,
        R.id.alarmHistroy,
        R.id.homeDevice,
        R.id.expiredDevices,
        R.id.classifyHistroy,
        R.id.homeAddDevice,
        R.id.wayBill,
        R.id.wayBillAdd
    )
    fun onViewClicked(view: View) {

        // Each id opens one screen. The alarm history and alarm summary screens get an empty
        // "mainserial" extra, the same extra that the list item clicks below pass.
        when (view.id) {

            //设备管理
            R.id.homeDevice -> {
                launchActivity(Intent(_mActivity, EquipActivity::class.java))
            }

            //设备资产 箱
            R.id.homeBox -> {
                launchActivity(Intent(_mActivity, AssetsBoxActivity::class.java))
            }

            //设备资产 车
            R.id.homeCar -> {
                launchActivity(Intent(_mActivity, AssetsCarActivity::class.java))
            }

            //设备资产 仓库
            R.id.homeStore -> {
                launchActivity(Intent(_mActivity, AssetsStoreActivity::class.java))
            }

            //设备资产 冷柜
            R.id.homeChannel -> {
                launchActivity(Intent(_mActivity, AssetsRefrigeratorActivity::class.java))
            }

            //告警历史
            R.id.alarmHistroy -> {
                val intent = Intent(_mActivity, AlarmHistroyActivity::class.java)
                intent.putExtra("mainserial", "")
                launchActivity(intent)
            }

            //告警汇总
            R.id.classifyHistroy -> {
                val intent = Intent(_mActivity, ClassifyAlarmActivity::class.java)
                intent.putExtra("mainserial", "")
                launchActivity(intent)
            }

            //到期设备
            R.id.expiredDevices -> {
                launchActivity(Intent(_mActivity, EquipFeeActivity::class.java))
            }
            //首页 添加设备
            R.id.homeAddDevice -> {
                launchActivity(Intent(_mActivity, AddDeviceActivity::class.java))
            }
            //运单
            R.id.wayBill -> {
                launchActivity(Intent(_mActivity, WayBillActivity::class.java))
            }
            //添加运单
            R.id.wayBillAdd -> {
                launchActivity(Intent(_mActivity, WayBillAddActivity::class.java))
            }


        }
    }


    /**
     * 短信余额
     */
    override fun OnBalanceSuccess(homeBalanceResponse: HomeBalanceResponse) {
        // Only the two counters change. sms and voice are shown with toString, so no formatting is
        // applied.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        val voice = homeBalanceResponse.voice
        val sms = homeBalanceResponse.sms
        homeNoteNum.text = sms.toString()
        homeVoiceNum.text = voice.toString()
    }

    /**
     * Unlike the other failure callbacks, this one shows the fixed loadError string and ignores
     * errorMsg. setCallBack writes the text into the error view before showCallback makes it
     * visible.
     */
    override fun OnBalanceFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = _mActivity.resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * 设备资产
     */
    override fun OnAssetStatusSuccess(response: HomeAssetStatusResponse) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()

        // The online_offline format takes the online count first and the offline count second. For
        // example, online 8 and offline 2 are passed as (8, 2). All five asset blocks below use
        // this same format.
        val onAndOffLine = _mActivity.resources.getString(R.string.online_offline)
        //设备
        homeDeviceNum.text = response.deviceInfo.total.toString()
        homeOnAndOffLine.text = String.format(onAndOffLine, response.deviceInfo.online, response.deviceInfo.offline)
        //车
        homeCarNum.text = response.coldCarinfo.total.toString()
        homeCarOnAndOffLine.text =
            String.format(onAndOffLine, response.coldCarinfo.online, response.coldCarinfo.offline)
        //箱
        homeBoxNum.text = response.coldBoxinfo.total.toString()
        homeBoxOnAndOffLine.text =
            String.format(onAndOffLine, response.coldBoxinfo.online, response.coldBoxinfo.offline)
        //仓库
        homeStoreNum.text = response.coldStoreInfo.total.toString()
        homeStoreOnAndOffLine.text =
            String.format(onAndOffLine, response.coldStoreInfo.online, response.coldStoreInfo.offline)
        //冷柜
        homeChannelNum.text = response.coldRefrigeratorInfo.total.toString()
        homeChannelOnAndOffLine.text =
            String.format(onAndOffLine, response.coldRefrigeratorInfo.online, response.coldRefrigeratorInfo.offline)

    }

    /**
     * Any failure replaces the whole swipeRefreshLayout content with the error page. The
     * showSuccess call in a later success callback brings the content back.
     */
    override fun OnAssetStatusFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * 首页告警历史
     */
    override fun OnAlarmHistroySuccess(response: MutableList<AlarmHistroyList>?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // The list is cleared first, so a reload never stacks entries on earlier ones. At most two
        // entries are then shown. With 5 items only indexes 0 and 1 are added. With exactly 1
        // item, setNewData shows it. With null or 0 items, the notAlarmHistroy hint is shown.
        homeAlarmHistoryAdapter.data.clear()
        homeAlarmHistoryAdapter.notifyDataSetChanged()
        if (response != null) {
            if (response.size > 0) {
                notAlarmHistroy.visibility = View.GONE
                if (response.size >= 2) {
                    for (i in 0..1) {
                        homeAlarmHistoryAdapter.addData(response[i])
                    }
                } else {
                    homeAlarmHistoryAdapter.setNewData(response)
                }

            } else {
                notAlarmHistroy.visibility = View.VISIBLE
            }
        } else {
            notAlarmHistroy.visibility = View.VISIBLE
        }

    }

    override fun OnAlarmHistroyFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    //首页 告警分类 新接口
    override fun onAdvancedAlarmSessionSuccess(response:MutableList<NewClassifyAlarmResponseItem>?){
        // Only logs the response and empties the classification list. Nothing from the response is
        // added, and the visibility of classifyAlarmTips is left as it was.
        LogUtil.e("response---${response}")
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()

        homeClassifyHistoryAdapter.data.clear()
        homeClassifyHistoryAdapter.notifyDataSetChanged()

    }
    /**
     * Shows errorMsg on the error page, in the same way as the other failure callbacks.
     */
    override fun onAdvancedAlarmSessionFail(errorMsg: String){
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }





    /**
     * 首页告警分类
     */
    override fun OnAdvancedAlarmSuccess(response: MutableList<ClassifyAlarmResponse>?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()

        // Follows the same at-most-two-entries rule as the alarm history list, with
        // classifyAlarmTips as the hint for a null or empty result.
        homeClassifyHistoryAdapter.data.clear()
        homeClassifyHistoryAdapter.notifyDataSetChanged()
        if (response != null) {
            if (response.size > 0) {
                classifyAlarmTips.visibility = View.GONE

                if (response.size >= 2) {
                    for (i in 0..1) {
                        homeClassifyHistoryAdapter.addData(response[i])
                    }
                } else {
                    homeClassifyHistoryAdapter.setNewData(response)
                }

            } else {
                classifyAlarmTips.visibility = View.VISIBLE
            }
        } else {
            classifyAlarmTips.visibility = View.VISIBLE
        }
    }

    override fun OnAdvancedAlarmFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * 到期设备
     */
    override fun OnExpiredDevicesSuccess(response: Int?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // There are three cases. A null result shows the error page with loadError text. A result
        // of 0 hides the count layout and shows the no-expiration text with the checked icon. Any
        // other value, for example 3, shows "3" with the expired icon and hides the text.
        if (response != null) {

            if (response != 0) {
                expiredDevicesNumberTv.text = response.toString()
                expiredDeviceLayout.visibility = View.VISIBLE
                expiredDevicesTv.visibility = View.GONE
                expiredDevicesIv.setImageResource(R.mipmap.expired)
            } else {
                expiredDeviceLayout.visibility = View.GONE
                expiredDevicesTv.visibility = View.VISIBLE
                expiredDevicesTv.text = _mActivity.resources.getString(R.string.no_service_expiration_device)
                expiredDevicesIv.setImageResource(R.mipmap.checked)
            }

        } else {
            loadsir.setCallBack(ErrorCallback::class.java){_,v->
                v.findViewById<TextView>(R.id.error_text).text = _mActivity.resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    override fun OnExpiredDevicesFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java){_,v->
            v.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)

    }


    /**
     * 系统公告
     */
    override fun OnAnnouncementSuccess(response: Int?) {
        // Leaves the refresh spinner and the loadsir page unchanged. A positive count, for example
        // 4, opens AnnouncementActivity with totalNum 4, and this happens each time the callback
        // receives a positive count.
        LogUtil.e("response:" + response)

        if (response != null && response > 0) {
            val intent = Intent(_mActivity, AnnouncementActivity::class.java)
            intent.putExtra("totalNum", response)
            launchActivity(intent)
        }

    }

    /**
     * A failure here is ignored: no error page and no message are shown.
     */
    override fun OnAnnouncementFaild(errorMsg: String) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Handles only these six BaseEvent types and ignores every other one. The session is read
     * again before loading, so a new login or changed assets are shown without a manual refresh.
     */
    @Subscribe
    fun settingEvent(event: BaseEvent) {
        when (event) {

            is UploadEvent,
            is ChangeUserLoginEvent,
            is ChangeUserEvent,
            is CarChangeEvent,
            is BoxBindEvent,
            is BoxUnityEvent -> {
                upShowData()
                loadNetData()
            }

        }
    }

    /**
     * Runs when the fragment object is built, before any view exists. It only fills the session
     * fields when the stored "login" flag is true. Otherwise username, apiMd5Key, timestamp, start
     * and end stay null, and loadNetData loads nothing, because it unwraps them with !!.
     */
    init {
        // When the flag is true, the stored "user" JSON must be present, because its fields are
        // read without a null check.
        val boolean: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (boolean) {
            timestamp = DateUtils().timestamp

            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java);
            username = userInfo.username
            val token = userInfo.token
            // This second timestamp replaces the first one. It is the value that is signed into
            // apiMd5Key and sent with each request, so it has to be set before the key is
            // computed.
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId

            //当前日期
            val currentTime = DateUtils().nowTime
            // Both ends come from the same date string, one at 00:00:00 and one at 23:59:59, so
            // the query covers exactly that calendar day.
            start = DateUtils().timeStamp("$currentTime 00:00:00")
            end = DateUtils().timeStamp("$currentTime 23:59:59")


        }
    }

    /**
     * Reads the session again in the same way as init, but leaves start and end unchanged. When
     * the login flag is false, the fields keep their earlier values, so loadNetData still runs
     * with them if they were set before.
     */
    private fun upShowData() {
        val boolean: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (boolean) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java);
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
    }

    /**
     * 加载数据
     */
    private fun loadNetData() {
        // The guard checks only username. The other session fields are unwrapped with !! on the
        // assumption that they are set at the same time as username.
        if (username == null) return
        LogUtil.e("username-->${username}")
        LogUtil.e("timestamp-->${timestamp}")
        page = pageNo

        //短信  余额
        mPresenter?.balanceP(username!!, apiMd5Key!!, timestamp!!)
        //资产状态
        mPresenter?.assetsStatusP(username!!, apiMd5Key!!, timestamp!!)
        //到期设备
        mPresenter?.expiredDevicesP(username!!, apiMd5Key!!, timestamp!!)
        mPresenter?.announcementP(username!!, apiMd5Key!!, timestamp!!)


        //新告警汇总
        val params: MutableMap<String, String> = HashMap()
        params["organizationId"] = currentOrginzeId.toString()
        params["starttime"] = start!!
        params["endtime"] = end!!
        params["page"] = page.toString()
        params["itemsPerPage"] = "12"
        params["tSign"] = ""
        params["level"] = ""
        params["mainSerial"] = ""
        params["serial"] = ""
        params["isSend"] = ""
        params["errorType"] = ""
        params["sendBy"] = ""
        params["isHandled"] = ""
        params["reason"] = ""
        params["eventField"] = ""
        mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, params)


    }


    /**
     * 跳转告警历史
     */
    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            //列表有数据时才跳转
            if (homeAlarmHistoryAdapter.data.size != 0) {
                //点击跳转到下一页的详情
                val intent = Intent(_mActivity, AlarmHistroyActivity::class.java)
                // position is not used. Tapping any item opens the full AlarmHistroyActivity list,
                // and only when the adapter holds data.
                intent.putExtra("mainserial", "")
                launchActivity(intent)
            }

        }


    /**
     * 跳转告警分类
     */
    private val onClassifyAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            //列表有数据时才跳转
            if (homeClassifyHistoryAdapter.data.size != 0) {
                //点击跳转到下一页的详情
                val intent = Intent(_mActivity, ClassifyAlarmActivity::class.java)
                // Like the alarm history click, tapping any item opens the full
                // ClassifyAlarmActivity list rather than the tapped entry.
                intent.putExtra("mainserial", "")
                launchActivity(intent)
            }

        }

}
