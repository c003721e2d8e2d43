/*
 * Shows one asset's devices in two lists: unattached devices the user can bind, and devices on an
 * asset the user can unbind. The user ticks devices in either list, and the chosen serials go to
 * the presenter. The initializer builds a username, signed key and timestamp once from stored
 * login data, and every request reuses them. initData reads the asset from the intent, sets up the
 * loading, empty and error states and both lists, then requests bind state. Row taps keep bindList
 * and unityList matched to each row's check flag, and confirming a save sends both lists, clears
 * everything and reloads.
 */
package com.eldatec.mvp.ui.activity.assets

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.assets.car.DaggerAssetsDeviceManagerComponent
import com.eldatec.di.module.assets.car.AssetsDeviceManagerModule
import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse
import com.eldatec.mvp.presenter.assets.AssetsDeviceManagerPresenter
import com.eldatec.mvp.ui.adapter.assets.AssetsDeviceManagerBindAdapter
import com.eldatec.mvp.ui.adapter.assets.AssetsDeviceManagerUnityAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

/**
 * 设备管理
 */
class AssetsDeviceManagerActivity : BaseActivity<AssetsDeviceManagerPresenter>(), AssetsDeviceManagerContract.View {

    /**
     * Asset type and id come from the intent extras in initData; assetId stays 0 if the extra is
     * missing, and the public id property reads and writes it directly.
     */
    var assettype: String? = null
    private var assetId: Int = 0
    var id: Int
        get() = assetId
        set(value) {
            assetId = value
        }
    /**
     * Set in initData before any request is sent, so the presenter callbacks below can use it
     * without a check.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Serials the user has ticked in the bind list and the unbind list; each serial appears at
     * most once, because taps only add one that is absent.
     */
    var bindList: MutableList<String> = mutableListOf()
    var unityList: MutableList<String> = mutableListOf()
    /**
     * Created lazily with empty lists, so the same instances serve both the RecyclerViews in
     * initData and the click listeners in onCreateOptionsMenu.
     */
    private val assetsDeviceManagerBindAdapter: AssetsDeviceManagerBindAdapter by lazy {
        AssetsDeviceManagerBindAdapter(this, mutableListOf())
    }
    private val assetsDeviceManagerUnityAdapter: AssetsDeviceManagerUnityAdapter by lazy {
        AssetsDeviceManagerUnityAdapter(this, mutableListOf())
    }
    /**
     * Stay null unless the stored login flag is true; every request below asserts them with !!, so
     * this screen relies on a logged-in user.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    init {
        // The MMKV value is cast to Boolean, with false as the default when no login flag is
        // stored.
        val Login: Boolean = MmkvKeyValueMgr.get("login", false) as Boolean
        if (Login) {
            timestamp = DateUtils().getTimestamp()
            // The stored user JSON supplies the username and token, and those two plus the
            // timestamp are fed to apiMd5Key to form the signed key sent with each request.
            val mUserInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = mUserInfo.username
            val token: String = mUserInfo.token
            timestamp = (DateUtils()).getTimestamp()
            apiMd5Key = (Md5Utils()).apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * Dagger injects mPresenter here, and the module is given this view so the presenter can call
     * back into it.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsDeviceManagerComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .assetsDeviceManagerModule(AssetsDeviceManagerModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_device_manager
    }

    /**
     * The toolbar title is cleared so only the centred toolbarTitle text shows, and the navigation
     * icon closes the screen.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = "设备管理"
        setSupportActionBar(mToolbar)
        mToolbar!!.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { finish() }

        val bundle = intent.extras
        if (null != bundle) {
            assettype = bundle.getString("assettype")
            assetId = bundle.getInt("id", 0)
        }
        // Tapping the error or empty view shows the loading state again and repeats the same
        // bind-state request with the stored credentials.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.deviceL)) {
            loadsir.showCallback(LoadingCallback::class.java)
            //点击重试的时候
            mPresenter?.deviceBindStateP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!,
                    assettype!!,
                    assetId.toString())
        }
        SettingUtil.setLoadingColor(this, loadsir)

        // The unbind list and bind list share the same vertical layout and 8dp divider.
        findViewById<RecyclerView>(R.id.untyRecyclerView).apply {
            layoutManager = LinearLayoutManager((this@AssetsDeviceManagerActivity))
            adapter = assetsDeviceManagerUnityAdapter
            addItemDecoration(DividerItemDecoration(this@AssetsDeviceManagerActivity, 1, R.drawable.recycle_decoration_08dp))
        }

        findViewById<RecyclerView>(R.id.bindRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@AssetsDeviceManagerActivity)
            adapter = assetsDeviceManagerBindAdapter
            addItemDecoration(DividerItemDecoration(this@AssetsDeviceManagerActivity, 1, R.drawable.recycle_decoration_08dp))
        }
        // The first load; the result arrives in OnDeviceBindStateSuccess or
        // OnDeviceBindStateFaild.
        mPresenter?.deviceBindStateP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                assettype!!,
                assetId.toString())
    }

    /**
     * Splits the response by assetid: 0 means the device is on no asset and goes to the bind list,
     * while any other value goes to the unbind list. A null or empty response shows the empty view
     * instead. For example, entries (assetid 0, serial A) and (assetid 7, serial B) give bind [A]
     * and unbind [B], both unticked.
     */
    override fun OnDeviceBindStateSuccess(assetsCarResponse: MutableList<AssetsDeviceBindStateResponse>?) {
        loadsir.showSuccess()
        if (assetsCarResponse != null) {
            if (assetsCarResponse!!.size > 0) {
                val bindlist: MutableList<AssetsDeviceManagerResponse>? = mutableListOf()
                // This local list shadows the unityList field, so the user's selected serials are
                // not touched here.
                val unityList = mutableListOf<AssetsDeviceManagerResponse>()
                for (i in 0 until assetsCarResponse.size) {
                    val response = assetsCarResponse[i]
                    val assetdevice: Int = response.assetid!!
                    val imei = response.serial
                    if (assetdevice == 0) {
                        bindlist!!.add(AssetsDeviceManagerResponse(imei!!,false))
                    } else {
                        unityList.add(AssetsDeviceManagerResponse(imei!!,false))
                    }
                }
                assetsDeviceManagerBindAdapter.setNewData(bindlist)
                assetsDeviceManagerUnityAdapter.setNewData(unityList)
            } else {
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }
    /**
     * Puts errorMsg into the error layout's text before showing it, so the retry view shows the
     * server message.
     */
    override fun OnDeviceBindStateFaild(errorMsg:String){
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)


    }

    /**
     * After a successful bind or unbind, both lists and both selections are cleared, listeners of
     * CarChangeEvent are told, and bind state is fetched again with the same credentials.
     */
    override fun OnDeviceBindAssetSuccess(){
        assetsDeviceManagerBindAdapter.data.clear()
        assetsDeviceManagerBindAdapter.notifyDataSetChanged()
        assetsDeviceManagerUnityAdapter.data.clear()
        assetsDeviceManagerUnityAdapter.notifyDataSetChanged()
        bindList.clear()
        unityList.clear()
        CarChangeEvent().post()
        mPresenter?.deviceBindStateP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                assettype!!,
                assetId.toString())

    }
    override fun OnDeviceBindAssetFaild(errorMsg:String){
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * The row click listeners are attached here rather than in initData because they need the Save
     * menu item to show or hide it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.apply {
            findItem(R.id.menuLeft).isVisible = false
            val item = findItem(R.id.menuRight)
            // Save starts hidden and becomes visible only while at least one device is ticked in
            // either list.
            item.title = "保存"
            item.isVisible = false
            // Tapping an unticked row ticks it and adds its serial, or removes it if already
            // present. Tapping a ticked row unticks it and removes the serial. For example,
            // tapping serial A twice gives bindList [A] and shows Save, then [] and hides Save.
            assetsDeviceManagerBindAdapter.setOnItemClickListener { adapter, view, position ->
                val list:MutableList<AssetsDeviceManagerResponse> = assetsDeviceManagerBindAdapter.data
                val response = list.get(position)
                val currentcheck = response.check
                val serial = response.serial
                if(!currentcheck){
                    response.check = true
                    assetsDeviceManagerBindAdapter.notifyDataSetChanged()
                    if(!bindList.contains(serial)) {
                        bindList.add(serial)
                    }else{
                        bindList.remove(serial)
                    }
                }else{
                    response.check = false
                    assetsDeviceManagerBindAdapter.notifyDataSetChanged()
                    bindList.remove(serial)
                }
                if(bindList.size+unityList.size>0){
                    item.isVisible=true
                }else{
                    item.isVisible=false
                }
            }
            // Same toggle logic as the bind list, applied to the unbind adapter and unityList.
            assetsDeviceManagerUnityAdapter.setOnItemClickListener { adapter, view, position ->
                val list:MutableList<AssetsDeviceManagerResponse> = assetsDeviceManagerUnityAdapter.data
                val response = list.get(position)
                val currentcheck = response.check
                val serial = response.serial
                if(!currentcheck){
                    response.check = true
                    assetsDeviceManagerUnityAdapter.notifyDataSetChanged()
                    if(!unityList.contains(serial)) {
                        unityList.add(serial)
                    }else{
                        unityList.remove(serial)
                    }
                }else{
                    response.check = false
                    assetsDeviceManagerUnityAdapter.notifyDataSetChanged()
                    unityList.remove(serial)
                }
                if(bindList.size+unityList.size>0){
                    item.isVisible=true
                }else{
                    item.isVisible=false
                }
            }
        }
        return true
    }

    /**
     * Only the Save item is handled here; any other item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuRight ->{
                // List.toString gives "[A, B]"; removing the brackets and spaces leaves "A,B", the
                // comma-joined form sent to the presenter.
                var bindString = bindList.toString().replace("[","")
                bindString = bindString.replace("]","")
                bindString = bindString.replace(" ","")
                var unityString = unityList.toString().replace("[","")
                unityString = unityString.replace("]","")
                unityString = unityString.replace(" ","")
                var message = ""
                // The confirmation text names only the non-empty groups, so a pure unbind gives a
                // message that starts with a newline.
                if(!TextUtils.isEmpty(bindString)){
                    message = message+"绑定设备："+bindString
                }
                if(!TextUtils.isEmpty(unityString)){
                    message = message+"\n解绑设备："+unityString
                }
                val dialog = MaterialDialog(this)
                dialog.title(R.string.title)
                dialog.message(text = message)
                // On confirm, the unbind string goes before the bind string in the presenter call.
                // Save is hidden at once, and the lists are cleared only when
                // OnDeviceBindAssetSuccess runs.
                dialog.positiveButton(text = "确认"){
                    mPresenter?.deviceBindAssetP(
                            username!!,
                            apiMd5Key!!,
                            timestamp!!,
                            assettype!!,
                            assetId.toString(),
                            unityString,
                            bindString)
                    item.isVisible = false
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()

            }
        }
        return super.onOptionsItemSelected(item)
    }


}
