/*
 * Shows the devices and channels of one car asset. The presenter loads them, and
 * AssetsCarDetailAdapter draws them in a RecyclerView whose loading, empty and error states are
 * switched by LoadSir. At construction the init block builds the request credentials from stored
 * login data. initData then reads the asset name and id from the intent, sets up the list and
 * sends the first request, and the success and failure callbacks update the load state. Tapping a
 * channel opens a location or chart screen, and the toolbar actions open the trajectory or print
 * screen. The print action regroups the adapter data so unexpired channels come first, with up to
 * four of them preselected.
 */
package com.eldatec.mvp.ui.activity.assets.car.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.car.detail.DaggerAssetsCarDetailComponent
import com.eldatec.di.module.assets.car.detail.AssetsCarDetailModule
import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AimHeadResponse
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.DeviceDataShow
import com.eldatec.mvp.presenter.assets.car.detail.AssetsCarDetailPresenter
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.mvp.ui.activity.trajectory.MapTrajectoryTimeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsCarDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Every coldCarInfoP call in this class passes the same credentials, the literal 1 and the asset
 * id as a string. The same 1 is sent as assetType to the trajectory and print screens, so every
 * reload depends on state set in init and initData.
 */
class AssetsCarDetailActivity : BaseActivity<AssetsCarDetailPresenter>(),
    AssetsCarDetailContract.View {
    var assetName: String? = null

    lateinit var assetsCarDetailAdapter: AssetsCarDetailAdapter
    /**
     * Asset id read from the intent; it stays 0 when the activity starts without extras.
     */
    var id = 0
    /**
     * Assigned in initData before the first request is sent, so both presenter callbacks can use
     * it.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Filled only by the init block. These stay null when the stored login flag is false, and
     * every request below unwraps them with !!, so this screen expects a logged-in user.
     */
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null
    /**
     * Builds this screen's Dagger component with this activity passed to AssetsCarDetailModule as
     * the view, then injects into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsCarDetailComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .assetsCarDetailModule(AssetsCarDetailModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_car_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        var bundle = intent.extras
        if (bundle != null) {
            assetName = bundle.getString("assetName")
            id = bundle.getInt("id")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // If the assetName extra is absent, toString on null shows the text "null" as the title.
        findViewById<TextView>(R.id.toolbarTitle).text = assetName.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        //注册加载状态，重试时显示loading并重新请求
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.recyclerView)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.coldCarInfoP(username!!, apiMd5Key!!, timestamp!!, 1, id.toString())
        }
        SettingUtil.setLoadingColor(this, loadsir)
        assetsCarDetailAdapter = AssetsCarDetailAdapter(this, ArrayList())
        assetsCarDetailAdapter.openLoadAnimation(4)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this);
        mRecyclerView.adapter = assetsCarDetailAdapter
        assetsCarDetailAdapter.setTagClickListener(object : AssetsCarDetailAdapter.TagClicklistener {
            override fun onClick(position: Int, childPosition: Int, isExpired: Int) {
                // Any nonzero expiry flag only shows the expired-service dialog and opens no other
                // screen.
                if (isExpired != 0) {
                    MaterialDialog(this@AssetsCarDetailActivity).show {
                        title(text = resources.getString(R.string.service_expired_tips))
                        message(text = assetsCarDetailAdapter.content.resources.getString(R.string.device_has_expired_contact_customer))
                        positiveButton(text = resources.getString(R.string.got_it)) {
                        }
                    }
                } else {
                    // position indexes the adapter's device list and childPosition indexes that
                    // device's channelInfos; a missing list or entry leaves every value below
                    // null, and those nulls are passed on as extras.
                    val item = assetsCarDetailAdapter.data[position] as DeviceDataShow
                    val list = item.channelInfos
                    val datainfo = list?.get(childPosition)
                    val dataItem = datainfo?.dataItem
                    val channelData = datainfo?.channelData
                    val serial = datainfo?.serial
                    val title = datainfo?.title
                    val time = channelData?.time
                    val address = channelData?.address
                    val lat = channelData?.lat
                    val lng = channelData?.lng
                    // Data items 15 and 17 open the map screen with the channel's address and
                    // coordinates; every other item opens the chart for that channel's serial,
                    // title and time.
                    if (dataItem == 15 || dataItem == 17) {
                        startActivity<AssetsLocationActivity>(
                            "address" to address,
                            "lat" to lat,
                            "lng" to lng);
                    } else {
                        startActivity<ChartActivity>("serial" to serial, "title" to title, "time" to time);
                    }
                }
            }
        })
        // First load; later loads come from the retry lambda and from CarChangeEvent.
        mPresenter?.coldCarInfoP(username!!, apiMd5Key!!, timestamp!!, 1, id.toString())
    }

    /**
     * Bound through ButterKnife to the trajectory and print views of the layout.
     */
    @OnClick(R.id.carMapTrajectory, R.id.carDataPrint)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.carMapTrajectory -> {
                startActivity<MapTrajectoryTimeActivity>("assetType" to "1", "id" to id.toString())
            }
            R.id.carDataPrint -> {
                var assetsCarResponse = ArrayList<AssetsAimHeadResponse>()
                var list = assetsCarDetailAdapter.data
                // First pass: for each device, keep only channels whose data item is 0, 6, 7, 10,
                // 18 or 19, and record the device serial and expiry flag with them.
                for (position in 0 until list.size) {
                    var itemList = ArrayList<AimHeadDate>()
                    val item = list[position]
                    val expired = item.deviceInfo?.isExpired
                    val serial = item.deviceInfo?.serial
                    val channelInfos = item.channelInfos
                    if (channelInfos != null && channelInfos.size > 0)
                        for (childPosition in 0 until channelInfos.size) {
                            val data = channelInfos[childPosition]
                            val dataItem = data.dataItem
                            if (dataItem == 0
                                || dataItem == 10
                                || dataItem == 6
                                || dataItem == 7
                                || dataItem == 18
                                || dataItem == 19
                            ) {
                                val serialData = data.serial
                                val title = data.title
                                itemList.add(AimHeadDate(serialData, title))
                            }
                        }
                    // Devices with no printable channel are dropped, so the print screen never
                    // receives an empty group.
                    if (itemList.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial!!)
                        assetsAimHeadResponse.aimHead = itemList
                        assetsAimHeadResponse.isExpired = expired!!
                        assetsCarResponse.add(assetsAimHeadResponse)

                    }
                }
                //遍历
                var listRow = ArrayList<AimHeadResponse>()
                // Flattens the groups into one row per channel, each carrying its device serial
                // and expiry flag.
                for (position in 0 until assetsCarResponse.size) {
                    val aimHead = assetsCarResponse[position]
                    val listAim = aimHead.aimHead
                    val serial = aimHead.serial
                    val isExpired = aimHead.isExpired
                    if (listAim != null && listAim.size > 0)
                        for (k in 0 until listAim.size) {
                            val aim = listAim[k]
                            listRow.add(AimHeadResponse(serial, aim, isExpired))
                        }
                }
                // Splitting into unexpired and expired rows keeps the original order within each
                // part.
                val newList = ArrayList<AimHeadResponse>()
                for (positon in listRow) {
                    if (positon.isExpired == 0) {
                        newList.add(positon)
                    }
                }
                val expired = ArrayList<AimHeadResponse>()
                for (positon in listRow) {
                    if (positon.isExpired != 0) {
                        expired.add(positon)
                    }
                }
                //默认选中前4个未过期的通道
                if (newList.size >= 4) {
                    // isSelect is set on the AimHeadDate object itself, and the same object is
                    // regrouped below, so the selection reaches the print screen. With six
                    // unexpired rows only the first four are marked; with two, both are.
                    for (position in 0 until 4) {
                        val newListItem = newList[position]
                        if (newListItem.isExpired == 0) {
                            val h = newListItem
                                .aimHead
                            h?.isSelect = true
                        }
                    }
                } else {
                    for (position in 0 until newList.size) {
                        val newListItem = newList[position]
                        if (newListItem.isExpired == 0) {
                            val h = newListItem
                                .aimHead
                            h?.isSelect = true
                        }
                    }
                }
                // listRow is emptied before the concatenation, so sortedRows is just newList
                // followed by expired.
                listRow.clear()
                //未过期的排在前面，再按设备重新分组
                val sortedRows = listRow + newList + expired
                // Regroups rows by device serial in sorted order. Lookup uses contains and indexOf
                // with a new object built only from the serial, so grouping depends on how
                // AssetsAimHeadResponse defines equality.
                assetsCarResponse.clear()
                for (position in 0 until sortedRows.size) {
                    val item = sortedRows[position]
                    val aimHead = item.aimHead
                    val serial = item.serial
                    val expired = item.isExpired
                    // Both branches create a new group the same way; the size check only decides
                    // whether an existing group is searched first.
                    if (assetsCarResponse.size > 0) {
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        if (assetsCarResponse.contains(assetsAimHeadResponse)) {
                            var h = assetsCarResponse[assetsCarResponse.indexOf(assetsAimHeadResponse)].aimHead
                            h.add(aimHead!!)
                        } else {
                            val listTop = ArrayList<AimHeadDate>()
                            listTop.add(aimHead!!)
                            val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                            assetsAimHeadResponse.aimHead = listTop
                            assetsAimHeadResponse.isExpired = expired
                            assetsCarResponse.add(assetsAimHeadResponse)
                        }
                    } else {
                        val listTop = ArrayList<AimHeadDate>()
                        listTop.add(aimHead!!)
                        val assetsAimHeadResponse = AssetsAimHeadResponse(serial)
                        assetsAimHeadResponse.aimHead = listTop
                        assetsAimHeadResponse.isExpired = expired
                        assetsCarResponse.add(assetsAimHeadResponse)
                    }
                }
                // Example: device A (not expired) has channels with items 0, 10 and 3, and device
                // B (expired) has one with item 6. The rows become A/0, A/10 and B/6, both A rows
                // are selected, and the print screen receives A[0, 10] then B[6].
                startActivity<AssetsPrintActivity>(
                    "aimHead" to assetsCarResponse,
                    "assetType" to 1,
                    "id" to id, "title" to assetName, "showReport" to true
                )
            }
        }
    }

    override fun OnAssetsCarInfoSuccess(assetsCarResponse: MutableList<DeviceDataShow>?) {
        // showSuccess runs first so content is visible. An empty or null result then switches to
        // the empty view without touching the adapter, so rows from an earlier load stay in it.
        loadsir.showSuccess()
        if (assetsCarResponse != null && assetsCarResponse.size > 0)
            assetsCarDetailAdapter.setNewData(assetsCarResponse)
        else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnAssetsCarInfoFaild(errorMsg: String) {
        loadsir.showSuccess()
        // Sets the error text on the error view before that view is shown.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text)
                .text = this.resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Each delivered CarChangeEvent repeats the same request for this asset.
     */
    @Subscribe
    fun settingEvent(event: CarChangeEvent) {
        mPresenter?.coldCarInfoP(username!!, apiMd5Key!!, timestamp!!, 1, id.toString())
    }

    /**
     * Runs at construction, before initData, so the credentials exist by the first request. The
     * user record is stored as JSON and parsed with Gson, and the MD5 key is computed from the
     * username, token and the timestamp computed just before it.
     */
    init {
        val loginStatus = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (loginStatus) {
            timestamp = DateUtils().timestamp
            var user =
                Gson().fromJson(
                    MmkvKeyValueMgr.get("user", ""),
                    UserInfo::class.java
                )
            username = user.username
            var token = user.token
            timestamp = DateUtils().timestamp
            var md5key = Md5Utils()
            apiMd5Key = md5key.apiMd5Key(username!!, token, timestamp!!)
        }
    }
}
