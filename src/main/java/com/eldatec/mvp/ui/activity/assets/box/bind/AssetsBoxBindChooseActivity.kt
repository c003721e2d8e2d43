/*
 * Shows the devices reported as not yet bound to any asset, lets the user pick one, and hands its
 * serial back to the screen that launched it. Login data stored in MMKV supplies the credentials
 * when the instance is built, and initData then reads the asset type, asset id and current serial
 * from the launching intent. initData asks the presenter for bind states. The presenter answers
 * through OnDeviceBindStateSuccess or OnDeviceBindStateFaild, which fill the adapter or switch the
 * LoadSir overlay. Tapping a row ends the activity with result code 4 and the serial as an extra.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.assets.box.bind.DaggerAssetsBoxBindChooseComponent
import com.eldatec.di.module.assets.box.bind.AssetsBoxBindChooseModule
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindChooseContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse
import com.eldatec.mvp.presenter.assets.box.bind.AssetsBoxBindChoosePresenter
import com.eldatec.mvp.ui.adapter.assets.AssetsBoxBindAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

class AssetsBoxBindChooseActivity : BaseActivity<AssetsBoxBindChoosePresenter>(), AssetsBoxBindChooseContract.View {

    /**
     * Asset id taken from the "assertid" extra, 0 when absent; each request sends it as a string.
     */
    private var assertid: Int = 0
    private var assettype: String? = null

    lateinit var loadsir: LoadService<Any>

    /**
     * Serial currently bound to the asset, used to tick the matching row; initData replaces the
     * empty default with the "serial" extra.
     */
    private var serial: String? = ""
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData; only when the "login" flag is true are username,
     * timestamp and apiMd5Key filled, and initData's requests need all three, so this screen
     * expects a logged-in user.
     */
    init {
        val login = MmkvKeyValueMgr.get("login", false)
        if (login as Boolean) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val password = userInfo.token
            timestamp = DateUtils().timestamp
            // The key is derived from the username, the stored token and this timestamp once per
            // instance, so every request from this screen reuses the same timestamp and key.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, password, timestamp!!)
        }
    }
    fun setAssettype(assettype: String?) {
        this.assettype = assettype
    }

    fun getAssettype(): String? {
        return this.assettype
    }

    fun setSerial(serial: String?) {
        this.serial = serial
    }

    fun getSerial(): String? {
       return this.serial
    }

    fun setAssertid(assertid: Int) {
        this.assertid = assertid
    }

    fun getAssertid(): Int {
        return this.assertid
    }

    fun getUsername(): String? {
        return this.username
    }

    fun setUsername(username: String?) {
        this.username = username
    }

    fun getTimestamp(): String? {
        return this.timestamp
    }

    fun setTimestamp(timestamp: String?) {
        this.timestamp = timestamp
    }

    fun getApiMd5Key(): String? {
       return this.apiMd5Key
    }

    fun setApiMd5Key(apiMd5Key: String?) {
        this.apiMd5Key = apiMd5Key
    }

    /**
     * Starts with an empty list; OnDeviceBindStateSuccess supplies the rows through setNewData.
     */
    private val assetsBoxBindAdapter: AssetsBoxBindAdapter by lazy {
        AssetsBoxBindAdapter(this, ArrayList())
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBoxBindChooseComponent
            .builder()
            .appComponent(appComponent)
            .assetsBoxBindChooseModule(AssetsBoxBindChooseModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
       return R.layout.activity_assets_box_bind_choose
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = "可绑定设备"
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { finish() }

        // Reading through get(...).toString() turns the extra into a string whatever type it was
        // stored as; it is null when absent.
        assettype = intent.extras?.get("assettype")?.toString()
        assertid = intent.getIntExtra("assertid", 0)
        serial = intent.getStringExtra("serial")

        // LoadSir calls this block when the user taps the empty or error overlay: it shows the
        // loading view and repeats the same bind-state request.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.loadsir)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.deviceBindStateP(username!!, apiMd5Key!!, timestamp!!,assettype!!,assertid.toString())
        }
        SettingUtil.setLoadingColor(this, loadsir)

        val bindChooseRecyclerView = findViewById<RecyclerView>(R.id.bindChooseRecyclerView)
        bindChooseRecyclerView.layoutManager = LinearLayoutManager(this)
        bindChooseRecyclerView.adapter = assetsBoxBindAdapter
        bindChooseRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.recycle_decoration_08dp))

        // First request; its answer arrives asynchronously through one of the two On... callbacks
        // below.
        mPresenter?.deviceBindStateP(username!!, apiMd5Key!!, timestamp!!,assettype!!,assertid.toString())

        assetsBoxBindAdapter.onItemClickListener = onAdapterItemClickListener
    }

    /**
     * Only entries whose assetid is 0 become rows, each unchecked; entries 0, 12, 0 give two rows.
     * A non-empty reply with no such entries still shows the success view with an empty list, not
     * the empty overlay.
     */
    override fun OnDeviceBindStateSuccess(assetsCarResponse: List<AssetsDeviceBindStateResponse>?) {
        loadsir.showSuccess()
        if (assetsCarResponse != null && assetsCarResponse.size > 0) {
            val bindStateResponse = ArrayList<AssetsDeviceManagerResponse>()
            for (i in assetsCarResponse.indices) {
                with(assetsCarResponse[i]) {
                    val assetid: Int = assetid
                    val serial: String? = serial
                    if (assetid == 0) {
                        bindStateResponse.add(AssetsDeviceManagerResponse(serial!!, false))
                    }
                }
            }
            assetsBoxBindAdapter.setNewData(bindStateResponse)

            // Ticks the row whose serial equals the one passed in, redrawing the list after each
            // match.
            if (this.serial != "") {
                val data = assetsBoxBindAdapter.data
                for (i in data) {
                    if (i.serial == this.serial) {
                        i.check = true
                        assetsBoxBindAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // The empty overlay is shown without customising its view.
            loadsir.setCallBack(EmptyCallback::class.java) { context, view -> }
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * The lambda writes errorMsg into the error view's text before that overlay is shown.
     */
    override fun OnDeviceBindStateFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
    /**
     * Position indexes the adapter's current rows; a row with an empty serial is ignored and the
     * screen stays open. The launching intent is reused, so its original extras travel back
     * alongside "serial".
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener{ _, _, position ->
        val data = assetsBoxBindAdapter.data
        if(data.size != 0){
            val assetsDeviceManagerResponse = data[position]
            val intent = intent
            if(assetsDeviceManagerResponse.serial != ""){
                intent.putExtra("serial",assetsDeviceManagerResponse.serial)
                setResult(4,intent)
                finish()
            }
        }
    }
}
