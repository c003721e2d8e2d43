/*
 * Shows one box asset (asset type 3) as a list of devices with their channels. The asset name and
 * id come from the launching intent, and the username, MD5 key and timestamp are prepared when the
 * object is built if the stored login flag is set. The first load and every LoadSir reload pass
 * these values to the presenter's coldBoxInfoP. The presenter answers through
 * OnAssetsBoxInfoSuccess or OnAssetsBoxInfoFaild, which switch the LoadSir page between content,
 * empty and error states. Tapping a channel opens a location or chart screen. The toolbar buttons
 * open the trajectory screen, a print screen built from the adapter's current data, or a popup
 * leading to the bind and unity screens.
 */
package com.eldatec.mvp.ui.activity.assets.box.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.box.detail.DaggerAssetsBoxDetailComponent
import com.eldatec.di.module.assets.box.detail.AssetsBoxDetailModule
import com.eldatec.mvp.contract.assets.box.detail.AssetsBoxDetailContract
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AimHeadResponse
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.BoxChannelInfo
import com.eldatec.mvp.model.entity.BoxDeviceDataShow
import com.eldatec.mvp.model.entity.ChannelData
import com.eldatec.mvp.presenter.assets.box.detail.AssetsBoxDetailPresenter
import com.eldatec.mvp.ui.activity.assets.box.bind.AssetsBoxBindActivity
import com.eldatec.mvp.ui.activity.assets.box.unity.AssetsBoxUnityActivity
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.mvp.ui.activity.trajectory.MapTrajectoryTimeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsBoxDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import org.jetbrains.anko.startActivity

/**
 * MVP view for the box detail screen: the injected presenter fetches data, and this class renders
 * it and routes the user to the follow-up screens.
 */
class AssetsBoxDetailActivity : BaseActivity<AssetsBoxDetailPresenter>(),AssetsBoxDetailContract.View{

    /**
     * Holds the device list last delivered by the presenter; both the channel tap handler and the
     * print grouping read their data from it.
     */
    lateinit var assetsBoxDetailAdapter: AssetsBoxDetailAdapter
    /**
     * Starts at 0 and is overwritten from the "id" extra. The presenter receives it as a string,
     * the trajectory screen as a string template, and the print, bind and unity screens as an Int.
     */
    var assertid :Int? = 0
    var assetName :String? = null
    /**
     * Registered on the coordinator layout in initData, so it must exist before the presenter
     * calls back or the reload listener fires.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * These three stay null unless the login flag was set when the activity object was
     * constructed.
     */
    var timestamp :String? =null
    var username :String? =null
    var apiMd5Key :String? =null

    /**
     * Runs at construction, before initData, so the request fields are ready for the first call.
     * The timestamp is taken once, so the first request and every later reload reuse the same
     * timestamp and key.
     */
    init{
        val isLogin = MmkvKeyValueMgr["login", false] as Boolean
        if (isLogin){
            timestamp = DateUtils().getTimestamp()
            val sharePrefer = MmkvKeyValueMgr["user", ""] as String
            // The stored "user" value is a JSON string that Gson turns into UserInfo for its
            // username and token.
            val userInfo: UserInfo = Gson().fromJson<UserInfo>(sharePrefer,UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            // Taken again right before the key is computed, so the key and the timestamp that is
            // sent always come from the same value.
            timestamp = DateUtils().getTimestamp()
            // The key is derived from username, token and timestamp together; changing any one of
            // them without recomputing it leaves the three out of step.
            apiMd5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)
        }
    }


    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with a module that holds this view, then injects the
        // presenter into this activity.
        DaggerAssetsBoxDetailComponent
                .builder()
                .appComponent(appComponent)
                .assetsBoxDetailModule(AssetsBoxDetailModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val extras: Bundle? = intent.extras
        if(null != extras){
            assetName = extras.getString("assetName")
            // Bundle.getInt returns 0 when "id" is absent, so a missing extra requests id "0".
            assertid = extras.getInt("id")
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The built-in title is blanked so that only the custom toolbarTitle text shows.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = assetName+""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener({
            finish()
        })
        // On a reload tap the page first shows the loading callback, then repeats the same request
        // with the stored credentials.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.coordinatorLayout), Callback.OnReloadListener {
            loadsir.showCallback(LoadingCallback::class.java)
            if (null != mPresenter) {
                mPresenter!!.coldBoxInfoP(username!!,apiMd5Key!!,timestamp!!, assetsType = 3, id = assertid.toString())
            }
        })
        SettingUtil.setLoadingColor(this,loadsir)
        // Starts with an empty list; OnAssetsBoxInfoSuccess replaces the contents through
        // setNewData.
        assetsBoxDetailAdapter = AssetsBoxDetailAdapter(this, ArrayList())
        assetsBoxDetailAdapter.openLoadAnimation(4)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = assetsBoxDetailAdapter

        // The callback receives the device position, the channel position within that device and
        // the device's expiry flag.
        assetsBoxDetailAdapter.setTagClickListener(object : AssetsBoxDetailAdapter.TagClicklistener{
            override fun onClick(position: Int, childPosition: Int, isExpired: Int) {
                // Any nonzero flag counts as expired: only the dialog appears, with no navigation.
                if (isExpired != 0) {
                    MaterialDialog(this@AssetsBoxDetailActivity).show {
                        title(text = resources.getString(R.string.service_expired_tips))
                        message(text = assetsBoxDetailAdapter.content.resources.getString(R.string.device_has_expired_contact_customer))
                        positiveButton(text = resources.getString(R.string.got_it)) {
                        }
                    }
                } else {
                    // The safe calls let a device without channel infos yield all-null values. A
                    // null dataItem then takes the chart branch with null extras.
                    val boxChannelInfo: BoxChannelInfo? = assetsBoxDetailAdapter.data[position].channelInfos?.get(childPosition)
                    val dataItem: Int? = boxChannelInfo?.dataItem
                    val channelData: ChannelData? = boxChannelInfo?.channelData
                    val serial: String? = boxChannelInfo?.serial
                    val title: String? = boxChannelInfo?.title
                    val time:String? = channelData?.time
                    val address: String? = channelData?.address
                    val lat: String? = channelData?.lat
                    val ing: String? = channelData?.lng

                    // data items 15 and 17 carry a location, the rest open the chart
                    if (dataItem == 15 || dataItem == 17) {
                        startActivity<AssetsLocationActivity>("address" to address,
                                "lat" to lat,
                                "lng" to ing)
                    } else {
                        startActivity<ChartActivity>("serial" to serial,
                                "title" to title,
                                "time" to time)
                    }
                }
            }
        })

        //进入界面，自动请求数据
        if (null != mPresenter) {
            // Example: an id of 42 is sent as the string "42" with asset type 3.
            mPresenter!!.coldBoxInfoP(username!!,apiMd5Key!!,timestamp!!,assetsType = 3,id = assertid.toString())
        }
    }
    override fun OnAssetsBoxInfoSuccess(boxDeviceDataShow: List<BoxDeviceDataShow>?) {
        // The success page is shown before the empty check, and the empty callback then covers it
        // when needed.
        loadsir.showSuccess()
        //没有返回数据，则显示空页面
        if (boxDeviceDataShow != null && boxDeviceDataShow.size > 0) {
            assetsBoxDetailAdapter.setNewData(boxDeviceDataShow)
        } else {
            // On a null or empty result the adapter keeps whatever data it already had, hidden
            // behind the empty page.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * ButterKnife routes the three toolbar buttons here.
     */
    @OnClick(R.id.boxMapTrajectory,R.id.boxDataPrint,R.id.deviceBoxManage)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.boxMapTrajectory -> {
                startActivity<MapTrajectoryTimeActivity>("assetType" to "3",
                        "id" to "${assertid}")
            }
            R.id.boxDataPrint->{
                // Builds the print payload in three passes over the adapter's current data:
                // collect, flatten with default selection, regroup by device.
                val boxDeviceDataShowList = assetsBoxDetailAdapter.data
                //遍历出需要的数据
                //step1. 构造出具体的打印内容
                val dataList = ArrayList<AssetsAimHeadResponse>()
                // Each device keeps only the channels whose dataItem is 0, 6, 7, 10, 18 or 19.
                // Devices with no such channel are left out of the payload entirely.
                for(i in 0 until boxDeviceDataShowList.size){
                    val aimHeadList =ArrayList<AimHeadDate>()
                    val boxDeviceInfo = boxDeviceDataShowList[i]
                    val deviceInfo = boxDeviceInfo.deviceInfo
                    val isExpired = deviceInfo?.isExpired
                    val serial= boxDeviceInfo.deviceInfo?.serial

                    val channelInfos= boxDeviceInfo.channelInfos
                    if(null != channelInfos && channelInfos.size>0){
                        for(j in 0 until channelInfos.size){
                            val boxChannelInfo = channelInfos[j]
                            val dataItem = boxChannelInfo.dataItem
                            if(dataItem==0 || dataItem==10
                                    || dataItem==6
                                    || dataItem==7 || dataItem==18
                                    || dataItem==19){
                                val serial_ = boxChannelInfo.serial
                                val title_ = boxChannelInfo.title
                                aimHeadList.add(AimHeadDate(serial_,title_))
                            }
                        }
                    }
                    if(aimHeadList.size>0){
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial!!)
                        assetsAimHeadResponse.aimHead = aimHeadList
                        assetsAimHeadResponse.setExpired(isExpired!!)
                        dataList.add(assetsAimHeadResponse)
                    }
                }


                //setp2.转换数据，压平
                val list = ArrayList<AimHeadResponse>()
                // Produces one AimHeadResponse per kept channel, carrying its device's serial and
                // expiry flag. Example: valid device A with 3 kept channels and expired device B
                // with 1 give 4 entries.
                for (i in 0 until dataList.size){
                    val assetsAimHeadResponse = dataList[i]
                    val aimHeadDate = assetsAimHeadResponse.aimHead
                    val status = assetsAimHeadResponse.isExpired()
                    val serial = assetsAimHeadResponse.serial

                    if(aimHeadDate!=null && aimHeadDate.size>0){
                        for(j in 0 until aimHeadDate.size){
                            val aimHead = aimHeadDate[j]
                            val aimHeadResponse = AimHeadResponse(serial,aimHead,status)
                            list.add(aimHeadResponse)
                        }
                    }
                }
                //stpe3.所有数据分组
                val validwebsite = list.filter {
                    it.isExpired()==0
                }
                val inValidwebsite = list.filter {
                    it.isExpired()!=0
                }
                //分组后，前两个进行默认选择
                if(validwebsite!=null && validwebsite.size>=2){
                    (0 until 2).forEach {
                        val aimHeadResponse = validwebsite[it]
                        if(aimHeadResponse.isExpired()==0){
                            val aimHead = aimHeadResponse.aimHead
                            aimHead?.isSelect = true
                        }
                    }
                }else{
                    (0 until validwebsite.size).forEach {
                        val aimHeadResponse = validwebsite[it]
                        if(aimHeadResponse.isExpired()==0){
                            val aimHead = aimHeadResponse.aimHead
                            aimHead?.isSelect = true
                        }
                    }
                }
                // Rebuilds the flat list with every valid channel ahead of every expired one.
                list.clear()
                list.addAll(validwebsite)
                list.addAll(inValidwebsite)

                //reset
                dataList.clear()

                (0 until list.size).forEach {
                    val aimHeadResponse = list[it]
                    val webAim_ = aimHeadResponse.aimHead!!
                    val deviceId = aimHeadResponse.serial
                    val status = aimHeadResponse.isExpired()

                    // The size check only skips the lookup on an empty list; both paths create a
                    // new group for an unseen serial.
                    if(dataList.size>0){
                        val response = AssetsAimHeadResponse(deviceId)
                        if(dataList.contains(response)){
                            val aimHeadResp = dataList[dataList.indexOf(response)]
                            val aimList = aimHeadResp.aimHead
                            aimList.add(webAim_)
                        }else{
                            val aimHeadList =ArrayList<AimHeadDate>()
                            aimHeadList.add(webAim_)

                            val response_ = AssetsAimHeadResponse(deviceId)
                            response_.aimHead = aimHeadList
                            // A new group takes its expiry flag from the first entry seen for that
                            // serial.
                            response_.setExpired(status)
                            dataList.add(response_)
                        }
                    }else{
                        val aimHeadList =ArrayList<AimHeadDate>()
                        aimHeadList.add(webAim_)

                        val response_ = AssetsAimHeadResponse(deviceId)
                        response_.aimHead = aimHeadList
                        response_.setExpired(status)
                        dataList.add(response_)
                    }

                }
                // The print screen receives the regrouped devices along with asset type 3, the
                // asset id and the asset name.
                startActivity<AssetsPrintActivity>("aimHead" to dataList,
                        "assetType" to 3,
                        "id" to assertid,
                        "title" to assetName)
            }
            R.id.deviceBoxManage -> {
                // The popup's add panel is sized to one third of the display width. Example: on a
                // 1080 px wide display it becomes 360 px.
                val contentView = LayoutInflater.from(this).inflate(R.layout.assets_box_pop, null)
                val llAdd = contentView.findViewById<LinearLayout>(R.id.add)
                val layoutParams = llAdd.layoutParams
                val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                layoutParams.width = (wm.defaultDisplay.width / 3)
                llAdd.layoutParams = layoutParams
                // Click handlers are wired on the content view before the popup is shown.
                handleLogic(contentView)
                // The popup is focusable, wraps its content and drops down below the tapped
                // button.
                PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true).showAsDropDown(view)
            }
        }

    }
    override fun OnAssetsBoxInfoFaild(errorMsg: String) {
        // Shows the success page, sets the error layout's text to the loadError string, then
        // displays that error page.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java, { context, view ->
            view.findViewById<TextView>(R.id.error_text)
                    .text = resources.getString(R.string.loadError)
        })
        loadsir.showCallback(ErrorCallback::class.java)
    }
    /**
     * One listener serves both menu entries. Each opens its screen with the asset id under the key
     * "assertid" and asset type 3.
     */
    private fun handleLogic(contentView: View) {
        val onClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.menu1 -> {
                    //绑定
                    startActivity<AssetsBoxBindActivity>("assertid" to assertid,
                            "assettype" to 3)
                }
                R.id.menu2 -> {
                    //联动
                    startActivity<AssetsBoxUnityActivity>("assertid" to assertid,
                            "assettype" to 3)
                }
            }
        }
        contentView.findViewById<View>(R.id.menu1).setOnClickListener(onClickListener)
        contentView.findViewById<View>(R.id.menu2).setOnClickListener(onClickListener)
    }
    /**
     * Supplies the layout resource for this screen to BaseActivity.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_box_detail
    }
}
