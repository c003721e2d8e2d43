/*
 * Shows the devices of one store, identified by the "id" and "assetName" extras, as a list fetched
 * through the injected presenter. The request uses a username, timestamp and MD5 key that the init
 * block computes at construction, before initData runs. The presenter answers through
 * OnAssetsStoreInfoSuccess or OnAssetsStoreInfoFaild, which fill the adapter or switch the LoadSir
 * state view. Tapping a channel tag opens a location or chart screen, or a dialog when the device
 * is expired. The report and print buttons turn the adapter's current data into per-serial lists
 * of preselected indicators, with non-expired devices first, and pass them to the next screen.
 */
package com.eldatec.mvp.ui.activity.assets.store.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.store.detail.DaggerAssetsStoreDetailComponent
import com.eldatec.di.module.assets.store.detail.AssetsStoreDetailModule
import com.eldatec.mvp.contract.assets.store.detail.AssetsStoreDetailContract
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AimHeadResponse
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow
import com.eldatec.mvp.presenter.assets.store.detail.AssetsStoreDetailPresenter
import com.eldatec.mvp.ui.activity.assets.store.report.AssetsStoreReportActivity
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsStoreDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import kotlinx.android.synthetic.main.activity_assets_store_detail.*
import org.jetbrains.anko.startActivity

/**
 * @Description: TODO(资产->冷库详情)
 */


class AssetsStoreDetailActivity : BaseActivity<AssetsStoreDetailPresenter>(), AssetsStoreDetailContract.View {
    /**
     * Created in initData. Both button handlers read its data, so they see whatever the last
     * successful response put there.
     */
    lateinit var assetsStoreDetailAdapter: AssetsStoreDetailAdapter
    /**
     * Wraps multipleStatusView and is registered in initData. The response callbacks use it, so
     * they rely on initData having run first.
     */
    lateinit var loadsir: LoadService<Any>
    var storeName: String? = null
    /**
     * Filled from the "id" extra and sent to the presenter as a string, so the default 0 is sent
     * as "0" when the intent has no extras.
     */
    var storeId: Int? = 0
    var assetId: Int? = 0
    /**
     * These three are set only by the init block, and only when the stored "login" flag is true;
     * otherwise they stay null.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsStoreDetailComponent
            .builder()
            .appComponent(appComponent)
            .assetsStoreDetailModule(AssetsStoreDetailModule(this))
            .build()
            .inject(this)
    }

    /**
     * Reads the intent, then sets up the toolbar, state view, list and tag clicks, and makes the
     * first request last. The loadsir registration comes before the request so the response
     * callbacks find the lateinit field assigned.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            storeName = extras.getString("assetName")
            storeId = extras.getInt("id")
        }
        val toolbar: Toolbar = this.toolbar
        toolbar.title = ""
        toolbarTitle.text = storeName.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // The lambda is LoadSir's reload callback: retrying from a state view shows the loading
        // view and repeats the same request made at the end of initData.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.multipleStatusView)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.coldStoreInfoP(
                username!!, apiMd5Key!!, timestamp!!, 2, storeId.toString()
            )
        }
        SettingUtil.setLoadingColor(this, loadsir)
        assetsStoreDetailAdapter =
            AssetsStoreDetailAdapter(this, ArrayList())
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AssetsStoreDetailActivity)
            adapter = assetsStoreDetailAdapter
        }
        // position indexes the device in the adapter's data, and childPosition indexes the channel
        // within that device's channelInfos.
        assetsStoreDetailAdapter.setTagClickListener(object : AssetsStoreDetailAdapter.TagClicklistener {
            override fun onClick(position: Int, childPosition: Int, isExpired: Int) {
                // Any nonzero isExpired counts as expired; only 0 lets the tap navigate.
                if (isExpired != 0/*已到期*/) {
                    MaterialDialog(this@AssetsStoreDetailActivity).show {
                        title(text = resources.getString(R.string.service_expired_tips))
                        message(text = assetsStoreDetailAdapter.content.resources.getString(R.string.device_has_expired_contact_customer))
                        positiveButton(text = resources.getString(R.string.got_it)) {
                        }
                    }
                } else {
                    // The lookups below use safe calls, so a device whose channelInfos is null
                    // sends null extras instead of throwing.
                    val channelInfos =
                        this@AssetsStoreDetailActivity.assetsStoreDetailAdapter.data[position].channelInfos
                    val dataItem = channelInfos?.get(childPosition)?.dataItem
                    val channelData = channelInfos?.get(childPosition)?.channelData
                    val serial = channelInfos?.get(childPosition)?.serial
                    val title = channelInfos?.get(childPosition)?.title
                    val time = channelData?.time
                    val address = channelData?.address
                    val lat = channelData?.lat
                    val lng = channelData?.lng
                    // Channels with dataItem 15 or 17 go to the location screen with address and
                    // coordinates. Every other item opens the chart screen with serial, title and
                    // time.
                    if (dataItem == 15 || dataItem == 17) {
                        this@AssetsStoreDetailActivity.startActivity<
                                AssetsLocationActivity>(
                            "address" to address,
                            "lat" to lat,
                            "lng" to lng
                        )
                    } else {
                        startActivity<ChartActivity>(
                            "serial" to serial,
                            "title" to title,
                            "time" to time
                        )
                    }

                }
            }
        })
        // Initial load. The reload callback reuses the same arguments, including the fixed 2.
        mPresenter?.coldStoreInfoP(username!!, apiMd5Key!!, timestamp!!, 2, storeId.toString())
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_store_detail

    /**
     * Runs during construction, before the framework calls initData, so the credentials exist for
     * the first request. The user record is stored as JSON under "user" and parsed with Gson. The
     * timestamp is assigned twice; the second value is the one hashed with username and token into
     * apiMd5Key and later sent with it.
     */
    init {
        val login = MmkvKeyValueMgr.get("login", false)
        if (login!!) {
            timestamp = DateUtils().getTimestamp()
            val userStr = MmkvKeyValueMgr.get("user", "")
            val user = Gson().fromJson(userStr, UserInfo::class.java)
            username = user.username
            val token = user.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * showSuccess first hides the loading view. A null or empty list then switches to the empty
     * view and leaves the adapter's previous rows unchanged.
     */
    override fun OnAssetsStoreInfoSuccess(assetsCarResponse: List<AssetsStoreDeviceDataShow>?) {
        loadsir.showSuccess()
        if (assetsCarResponse != null && assetsCarResponse.size > 0) {
            assetsStoreDetailAdapter!!.setNewData(assetsCarResponse)
        } else {
            loadsir.showCallback(
                EmptyCallback::class.java
            )
        }
    }

    /**
     * The error view's text is set to the loadError string through setCallBack before that
     * callback is shown.
     */
    override fun OnAssetsStoreInfoFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(
            ErrorCallback::class.java
        ) { context, view ->
            view.findViewById<TextView>(
                R.id.error_text
            ).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(
            ErrorCallback::class.java
        )
    }

    /**
     * Both working branches build the same grouped structure from the adapter data. They differ
     * only in how many indicators start selected and in the target screen and extras.
     */
    @OnClick(R.id.dataReport, R.id.storeDataPrint, R.id.storeName)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.dataReport -> {
                // Step one keeps, for each device, only channels whose dataItem is 0, 10, 6, 7, 18
                // or 19. It wraps them under one AssetsAimHeadResponse carrying the device serial
                // and its isExpired flag. Devices with no matching channel are dropped.
                val data = assetsStoreDetailAdapter.data
                //默认选中温度、湿度并去重
                val list = ArrayList<AssetsAimHeadResponse>()
                for (i in 0 until data.size) {
                    val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                    val item = data[i]

                    val deviceInfo = item.deviceInfo

                    /**
                     * 保存是否到期标识
                     */
                    val isExpired = item.deviceInfo.isExpired

                    val serial = deviceInfo?.serial
                    val channelInfos = item.channelInfos
                    if (channelInfos != null && channelInfos.size > 0) {
                        for (k in 0 until channelInfos.size) {
                            val channelInfo = channelInfos[k]
                            val dataItem = channelInfo.dataItem
                            if (dataItem == 0/*温度*/ ||
                                dataItem == 10/*湿度*/ ||
                                dataItem == 6/*电池电量*/ ||
                                dataItem == 7/*信号强度*/ ||
                                dataItem == 18/*展柜温度*/ ||
                                dataItem == 19/*展柜湿度*/
                            ) {
                                aimHeadDates.add(AimHeadDate(channelInfo.serial, channelInfo.title))
                            }
                        }
                    }

                    if (aimHeadDates.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial!!)
                        assetsAimHeadResponse.aimHead = (aimHeadDates)
                        assetsAimHeadResponse.isExpired = isExpired
                        list.add(assetsAimHeadResponse)
                    }
                }

                // Step two flattens the groups into one AimHeadResponse per channel, keeping
                // device order and copying the device's isExpired onto each entry.
                val list1 = ArrayList<AimHeadResponse>() //排序好的默认指标
                for (i in 0 until list.size) {
                    val assetsAimHeadResponse = list[i]
                    val aimHead = assetsAimHeadResponse.aimHead
                    val isExpired = assetsAimHeadResponse.isExpired
                    val serial = assetsAimHeadResponse.serial
                    if (aimHead.size > 0) {
                        for (j in 0 until aimHead.size) {
                            val date = aimHead[j]
                            list1.add(AimHeadResponse(serial, date, isExpired))
                        }
                    }
                }

                // filter returns new lists, so clearing list1 afterwards does not touch list2 or
                // list3. list4 is therefore list2 followed by list3: active devices' indicators
                // come before expired ones, and each part keeps its relative order.
                val list2/*默认选中*/ = list1.filter {
                    it.isExpired == 0
                }

                val list3/*不选中*/ = list1.filter {
                    it.isExpired != 0
                }


                // For the report, every indicator of a non-expired device starts selected.
                // Indicators of expired devices are not touched here.
                for (i in 0 until list2.size) {
                    val response = list2[i]
                    if (response.isExpired == 0) {
                        response.aimHead?.isSelect = true
                    }
                }

                //清空原来的数据
                list1.clear()

                //合并处理好顺序的设备
                val list4 = list1 + list2 + list3


                //清空原来的数据
                list.clear()
                // Step three regroups the flat list4 by serial, in order of first appearance. A
                // fresh AssetsAimHeadResponse(serial) is looked up with contains and indexOf, so
                // merging into an existing group depends on that class's equality comparing
                // serials. Example: A is active with temperature and humidity, B is expired with
                // temperature, and C is active with battery. That gives list4 as A-t, A-h, C-b,
                // B-t and the groups A{t,h}, C{b}, B{t}.
                for (i in 0 until list4.size) {
                    val response = list4[i]
                    val aimHead = response.aimHead
                    val isExpired = response.isExpired
                    val serial = response.serial

                    // The first entry always starts a new group. Each later entry either joins the
                    // group found for its serial or starts a new one with its own isExpired.
                    if (list.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        if (list.contains(assetsAimHeadResponse)) {
                            val temIndex = list.indexOf(assetsAimHeadResponse)
                            val toTemList = list[temIndex]
                            val mutableAimHead = toTemList.aimHead
                            mutableAimHead.add(aimHead!!)
                        } else {
                            val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                            aimHeadDates.add(aimHead!!)
                            val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                            assetsAimHeadResponse.aimHead = (aimHeadDates)
                            assetsAimHeadResponse.isExpired = isExpired
                            list.add(assetsAimHeadResponse)
                        }
                    } else {
                        val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                        aimHeadDates.add(aimHead!!)
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        assetsAimHeadResponse.aimHead = (aimHeadDates)
                        assetsAimHeadResponse.isExpired = isExpired
                        list.add(assetsAimHeadResponse)
                    }
                }
                // The grouped list, store id and store name go to the report screen under
                // "aimHead", "id" and "assetName".
                this@AssetsStoreDetailActivity.startActivity<AssetsStoreReportActivity>(
                    "aimHead" to list,
                    "id" to storeId,
                    "assetName" to storeName
                )
            }
            // The print branch repeats steps one to three. It differs only in preselecting at most
            // two indicators and in the extras it sends.
            R.id.storeDataPrint -> {
                val data = assetsStoreDetailAdapter.data
                //默认选中温度、湿度并去重
                val list = ArrayList<AssetsAimHeadResponse>()
                for (i in 0 until data.size) {
                    val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                    val item = data[i]

                    val deviceInfo = item.deviceInfo

                    /**
                     * 保存是否到期标识
                     */
                    val isExpired = item.deviceInfo.isExpired

                    val serial = deviceInfo?.serial
                    val channelInfos = item.channelInfos
                    if (channelInfos != null && channelInfos.size > 0) {
                        for (k in 0 until channelInfos.size) {
                            val channelInfo = channelInfos[k]
                            val dataItem = channelInfo.dataItem
                            if (dataItem == 0/*温度*/ ||
                                dataItem == 10/*湿度*/ ||
                                dataItem == 6/*电池电量*/ ||
                                dataItem == 7/*信号强度*/ ||
                                dataItem == 18/*展柜温度*/ ||
                                dataItem == 19/*展柜湿度*/
                            ) {
                                aimHeadDates.add(AimHeadDate(channelInfo.serial, channelInfo.title))
                            }
                        }
                    }

                    if (aimHeadDates.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial!!)
                        assetsAimHeadResponse.aimHead = (aimHeadDates)
                        assetsAimHeadResponse.isExpired = isExpired
                        list.add(assetsAimHeadResponse)
                    }
                }

                val list1 = ArrayList<AimHeadResponse>() //排序好的默认指标
                for (i in 0 until list.size) {
                    val assetsAimHeadResponse = list[i]
                    val aimHead = assetsAimHeadResponse.aimHead
                    val isExpired = assetsAimHeadResponse.isExpired
                    val serial = assetsAimHeadResponse.serial
                    if (aimHead != null && aimHead.size > 0) {
                        for (j in 0 until aimHead.size) {
                            val date = aimHead[j]
                            list1.add(AimHeadResponse(serial, date, isExpired))
                        }
                    }
                }

                val list2/*默认选中*/ = list1.filter {
                    it.isExpired == 0
                }

                val list3/*不选中*/ = list1.filter {
                    it.isExpired != 0
                }


                // Only the first two active indicators, in list2's order, start selected. Example:
                // with A-t, A-h and C-b active, A-t and A-h are selected and C-b is not. With a
                // single active indicator, just that one is selected.
                if (list2.size >= 2/*默认选中前两个*/) {
                    for (i in 0 until 2) {
                        val response = list2[i]
                        if (response.isExpired == 0) {
                            response.aimHead?.isSelect = true
                        }
                    }
                } else {
                    for (i in 0 until list2.size) {
                        val response = list2[i]
                        if (response.isExpired == 0) {
                            response.aimHead?.isSelect = true
                        }
                    }
                }

                //清空原来的数据
                list1.clear()

                //合并处理好顺序的设备
                val list4 = list1 + list2 + list3


                //清空原来的数据
                list.clear()
                for (i in 0 until list4.size) {
                    val response = list4[i]
                    val aimHead = response.aimHead
                    val isExpired = response.isExpired
                    val serial = response.serial

                    if (list.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        if (list.contains(assetsAimHeadResponse)) {
                            val temIndex = list.indexOf(assetsAimHeadResponse)
                            val toTemList = list[temIndex]
                            val mutableAimHead = toTemList.aimHead
                            mutableAimHead.add(aimHead!!)
                        } else {
                            val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                            aimHeadDates.add(aimHead!!)
                            val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                            assetsAimHeadResponse.aimHead = (aimHeadDates)
                            assetsAimHeadResponse.isExpired = isExpired
                            list.add(assetsAimHeadResponse)
                        }
                    } else {
                        val aimHeadDates = ArrayList<AimHeadDate>()//存选中的指标头部
                        aimHeadDates.add(aimHead!!)
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        assetsAimHeadResponse.aimHead = (aimHeadDates)
                        assetsAimHeadResponse.isExpired = isExpired
                        list.add(assetsAimHeadResponse)
                    }
                }

                // The print screen gets the grouped list plus a fixed assetType of 2, and receives
                // the store name under "title" rather than "assetName".
                this@AssetsStoreDetailActivity.startActivity<AssetsPrintActivity>(
                    "aimHead" to list,
                    "assetType" to 2,
                    "id" to storeId,
                    "title" to storeName
                )
            }
            R.id.storeName -> {

            }
        }
    }
}
