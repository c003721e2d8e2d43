/*
 * Shows a refrigerator asset's devices, each with its channels, in a list, and turns channel or
 * button taps into navigation to the chart, location, device-management or print screens. Request
 * credentials are built once, when the object is created, from the stored user, and every info
 * request reuses them. initData reads the intent extras, registers the LoadSir wrapper with a
 * reload action, sets up the adapter and its tag listener, then sends the first request. The
 * presenter answers through the success or failure callback, which switch the LoadSir state and
 * fill the adapter. The print button regroups the adapter's current data into head lists per
 * device before opening the print screen.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.detail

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
import com.eldatec.di.component.assets.refrigerator.detail.DaggerAssetsRefrigeratorDetailComponent
import com.eldatec.di.module.assets.refrigerator.detail.AssetsRefrigeratorDetailModule
import com.eldatec.mvp.contract.assets.refrigerator.detail.AssetsRefrigeratorDetailContract
import com.eldatec.mvp.model.entity.AimHeadDate
import com.eldatec.mvp.model.entity.AimHeadResponse
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow
import com.eldatec.mvp.presenter.assets.refrigerator.detail.AssetsRefrigeratorDetailPresenter
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsRefrigeratorDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import kotlinx.android.synthetic.main.activity_assets_refrigerator_detail.*

import org.jetbrains.anko.startActivity

class AssetsRefrigeratorDetailActivity : BaseActivity<AssetsRefrigeratorDetailPresenter>(), AssetsRefrigeratorDetailContract.View {
    /**
     * Wraps the view_load_root area so it can switch between loading, empty, error and content
     * states; assigned in initData before any request is sent.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Asset id from the intent extras; stays 0 when no extras are present, and is sent as a string
     * in each info request.
     */
    var id: Int = 0
    /**
     * Title from the intent extras; shown in the toolbar and passed on to the print screen.
     */
    var assetName: String? = null
    var assetType:Int =4 //业务类型
    /**
     * username, timestamp and apiMd5Key are filled only when the stored login flag is true;
     * otherwise they stay null.
     */
    var username:String? = null
    var timestamp:String? = null
    var apiMd5Key:String? = null
    init {
        // Runs at construction, so the key and timestamp are fixed for the life of this activity
        // and reused for every request, including reloads.
        if(MmkvKeyValueMgr.get("login",false)!! as Boolean){
            timestamp = DateUtils().getTimestamp()
            val user = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = user.username
            val password = user.token
            timestamp = DateUtils().getTimestamp()
            // The signature combines the username, the stored token and the timestamp from the
            // line above, which replaces the value set earlier.
            apiMd5Key = Md5Utils().apiMd5Key( username!!,password,timestamp!!)
        }
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsRefrigeratorDetailComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .assetsRefrigeratorDetailModule(AssetsRefrigeratorDetailModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_refrigerator_detail
    }
    /**
     * Assigned in initData; the click handler and the success callback read it.
     */
    lateinit var assetsRefrigeratorDetailAdapter : AssetsRefrigeratorDetailAdapter
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            assetName = extras.getString("assetName")
            id = extras.getInt("id")
        }
        // The reload listener runs when the user taps a LoadSir state view such as the error page:
        // it shows the loading state and asks for the same data again.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.view_load_root)) {
            loadsir!!.showCallback(LoadingCallback::class.java)
            // The !! calls require that the login flag was true when the object was created, since
            // these fields are null otherwise.
            mPresenter?.assetsRefrigeratorInfoP(username!!,apiMd5Key!!,timestamp!!,4,"" + id)
        }
        SettingUtil.setLoadingColor(this,loadsir)                     //设置加载等待页颜色
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = "$assetName"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        assetsRefrigeratorDetailAdapter = AssetsRefrigeratorDetailAdapter(this, ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = assetsRefrigeratorDetailAdapter
        // Receives the device row, the channel within it and that device's expiry flag.
        assetsRefrigeratorDetailAdapter.setTagClickListener(object : AssetsRefrigeratorDetailAdapter.TagClicklistener {
            override fun onClick(position: Int, childPosition: Int, isExpired : Int) {
                // Any non-zero expiry value blocks navigation and only shows a dialog.
                if(isExpired!=0){
                    MaterialDialog(this@AssetsRefrigeratorDetailActivity).show {
                        title(text = this@AssetsRefrigeratorDetailActivity.resources.getString(R.string.service_expired_tips))
                        message(text = assetsRefrigeratorDetailAdapter.content.resources.getString(R.string.device_has_expired_contact_customer))
                        positiveButton(text = this@AssetsRefrigeratorDetailActivity.resources.getString(R.string.got_it)) {
                        }
                    }
                }else{
                    val dataItem = assetsRefrigeratorDetailAdapter.data[position].channelInfos[childPosition]?.dataItem
                    val channelData = assetsRefrigeratorDetailAdapter.data[position].channelInfos[childPosition]?.channelData
                    val serial = assetsRefrigeratorDetailAdapter.data[position].channelInfos[childPosition]?.serial
                    val title = assetsRefrigeratorDetailAdapter.data[position].channelInfos[childPosition]?.title
                    val time = channelData?.time
                    val address = channelData?.address
                    val lat = channelData?.lat
                    val lng = channelData?.lng
                    // Channels with dataItem 15 or 17 open the location screen with their
                    // coordinates; every other code opens the chart screen for that channel's
                    // serial.
                    if (dataItem != null && (dataItem == 15 || dataItem == 17)) {
                        startActivity<AssetsLocationActivity>(
                            Pair("address", address),
                            Pair("lat", lat),
                            Pair("lng", lng)
                        )
                    } else {
                        startActivity<ChartActivity>(
                            Pair("serial", serial),
                            Pair("title", title),
                            Pair("time", time)
                        )
                    }
                }
            }
        })
        // Initial load; the fixed 4 in the request matches the assetType value used for printing.
        mPresenter?.assetsRefrigeratorInfoP(username!!,apiMd5Key!!,timestamp!!,4,"" + id)
    }

    @Suppress("UNREACHABLE_CODE")
    @OnClick(R.id.refrigeratorDataPrint,R.id.refrigeratorDataPrintGroup,R.id.refrigeratorDeviceManage)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Opens device management with the asset type as the string "4" and the numeric id.
            R.id.refrigeratorDeviceManage -> startActivity<com.eldatec.mvp.ui.activity.assets.AssetsDeviceManagerActivity>("assettype" to "4", "id" to id)
            R.id.refrigeratorDataPrint, R.id.refrigeratorDataPrintGroup -> {
                // Reads whatever the adapter currently holds, so the result is empty if no data
                // has loaded yet.
                val data = assetsRefrigeratorDetailAdapter.data
                val listTemp = ArrayList<AssetsAimHeadResponse>()
                for (i in data.indices){
                    val listZ = ArrayList<AimHeadDate>()
                    val isExpired = data[i].deviceInfo.isExpired
                    val serial = data[i].deviceInfo?.serial
                    val channelInfos = data[i].channelInfos
                    if (channelInfos != null && channelInfos.size > 0) {
                        for (j in channelInfos.indices) {
                            val dataItem = channelInfos[j].dataItem
                            // Only channels with one of these six dataItem codes become printable
                            // heads; all other channels are skipped.
                            if (dataItem == 0 || dataItem == 10 || dataItem == 6 || dataItem == 7 || dataItem == 18 || dataItem == 19) {
                                val dataSerial = channelInfos[j].serial
                                val title = channelInfos[j].title
                                listZ.add(AimHeadDate(dataSerial, title))
                            }
                        }
                    }
                    // Devices with no printable channel are dropped. serial!! requires every kept
                    // device to have a serial.
                    if (listZ.size > 0) {
                        val assetsTemp = AssetsAimHeadResponse(serial!!)
                        assetsTemp.aimHead = listZ
                        assetsTemp.setExpired(isExpired)
                        listTemp.add(assetsTemp)
                    }
                }
                // Flattens to one entry per head, each carrying its device serial and expiry flag.
                // Example: device A (not expired) with heads a1 and a2, and device B (expired)
                // with head b1, give A/a1, A/a2, B/b1.
                val list = ArrayList<AimHeadResponse>()
                for(i in listTemp.indices){
                    val aimHead = listTemp[i]
                    val expired = aimHead.isExpired()
                    val aimHead1 = aimHead.aimHead
                    val serial = aimHead.serial
                    if (aimHead1 != null && aimHead1.size > 0) {
                        for (j in aimHead1.indices) {
                            list.add(AimHeadResponse(serial, aimHead1[j], expired))
                        }
                    }
                }

                // Splits by expiry; in the example the non-expired entries are A/a1 and A/a2, and
                // B/b1 is expired.
                val aimHeadResponseListExed = list.filter { it.isExpired() == 0 }  //bool过滤用filter
                val aimHeadResponseListExedNot = list.filter { it.isExpired() != 0 }
                // Preselects at most the first two non-expired heads: with three, only the first
                // two are marked; with one, just that one is marked; expired heads are never
                // marked.
                if(aimHeadResponseListExed.size>= 2){
                    for(i in 0..1){
                        val aimHeadResponseEd = aimHeadResponseListExed[i]
                        val aimHeadM = aimHeadResponseEd.isExpired()
                        if(aimHeadM == 0){
                            aimHeadResponseEd.aimHead?.isSelect = true
                        }
                    }
                }else{
                    for(i in aimHeadResponseListExed.indices){
                        val aimHeadResponseEd = aimHeadResponseListExed[i]
                        val aimHeadM = aimHeadResponseEd.isExpired()
                        if(aimHeadM == 0){
                            aimHeadResponseEd.aimHead?.isSelect = true
                        }
                    }
                }
                list.clear()
                // list was just cleared, so the result is the non-expired entries in their
                // original order followed by the expired ones.
                val aimHeadResponseListAll = list + aimHeadResponseListExed +  aimHeadResponseListExedNot
                listTemp.clear()
                for (i in aimHeadResponseListAll.indices) {
                    val aimHeadResponseI = aimHeadResponseListAll[i]
                    val aimHeadDate = aimHeadResponseI.aimHead
                    val serial = aimHeadResponseI.serial
                    val isExpired = aimHeadResponseI.isExpired()
                    // The first entry always starts a new group. Later entries look for an
                    // existing group through AssetsAimHeadResponse equality, using a new instance
                    // built from the serial alone as the key.
                    if (listTemp.size > 0) {
                        val aimHeadResponse1 = AssetsAimHeadResponse(serial)
                        if(listTemp.contains(aimHeadResponse1)){
                            // Appends to the aimHead list of the group already in listTemp; in the
                            // example a2 joins A's group, giving A with a1 and a2, then B with b1.
                            listTemp[listTemp.indexOf(aimHeadResponse1)].aimHead.add(aimHeadDate!!)
                        }else{
                            val listGroup = ArrayList<AimHeadDate>()
                            listGroup.add(aimHeadDate!!)
                            val aimHeadResponse = AssetsAimHeadResponse(serial)
                            aimHeadResponse.aimHead = listGroup
                            aimHeadResponse.setExpired(isExpired)
                            listTemp.add(aimHeadResponse)
                        }
                    } else {
                        val listGroup = ArrayList<AimHeadDate>()
                        listGroup.add(aimHeadDate!!)
                        val aimHeadResponse = AssetsAimHeadResponse(serial)
                        aimHeadResponse.aimHead = listGroup
                        aimHeadResponse.setExpired(isExpired)
                        listTemp.add(aimHeadResponse)
                    }
                }
                // Passes the regrouped heads along with the asset type, id and title to the print
                // screen.
                startActivity<AssetsPrintActivity>(
                    Pair("aimHead", listTemp),
                    Pair("assetType", assetType),
                    Pair("id", id),
                    Pair("title", assetName)
                )
            }
        }
    }

    override fun OnAssetsRefrigeratorInfoSuccess(assetsRefrigeratorResponse: MutableList<RefrigeratorDeviceDataShow>?) {
        // Clears the loading state first. A null or empty result then switches to the empty page
        // and leaves the adapter's earlier data in place.
        loadsir!!.showSuccess()
        if (assetsRefrigeratorResponse != null && assetsRefrigeratorResponse.size > 0) {
            assetsRefrigeratorDetailAdapter.setNewData(assetsRefrigeratorResponse)
        } else {
            loadsir!!.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnAssetsRefrigeratorInfoFaild(errorMsg: String) {
        loadsir!!.showSuccess()
        // Sets the error page's text to the localized load-error string, so the errorMsg from the
        // presenter is not shown.
        loadsir!!.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorText = view.findViewById<TextView>(R.id.error_text)
            errorText.text = resources.getString(R.string.loadError)
        }
        // From the error page the user can tap to retry through the reload listener registered in
        // initData.
        loadsir!!.showCallback(ErrorCallback::class.java)
    }
}
