/*
 * Binds a cold box device to an asset. The user picks a serial on a chooser screen, the presenter
 * loads that device's info into the list, and the save menu item sends the listed rows back
 * through the presenter as a JSON body. The user name, signing key and timestamp are computed once
 * when the activity is built and reused by every request. The menu must be created before a
 * chooser result arrives, because handling that result calls the callback the menu installs.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.BoxBindEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.box.bind.DaggerAssetsBoxBindComponent
import com.eldatec.di.module.assets.box.bind.AssetsBoxBindModule
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindContract
import com.eldatec.mvp.model.entity.AssetsBoxBindResponse
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse
import com.eldatec.mvp.presenter.assets.box.bind.AssetsBoxBindPresenter
import com.eldatec.mvp.ui.adapter.assets.AssetsBoxWillBindAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import kotlinx.android.synthetic.main.activity_assets_box_bind.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONException
import org.json.JSONObject

class AssetsBoxBindActivity : BaseActivity<AssetsBoxBindPresenter>(), AssetsBoxBindContract.View {
    lateinit var loadsir: LoadService<Any>
    var assetsBoxBindList = mutableListOf<AssetsBoxBindResponse>()

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var assettype: String? = null
    var assertid: Int = 0

    init {
        // Runs at construction, before onCreate; when the login flag is false the credential
        // fields stay null, while every request below dereferences them with !!.
        var loginOrNo = MmkvKeyValueMgr["login", false] as Boolean
        if (loginOrNo) {
            timestamp = DateUtils().getTimestamp()
            //获取用户信息类
            val userInfo = Gson().fromJson(MmkvKeyValueMgr["user", ""], UserInfo::class.java)
            username = userInfo.username //用户名
            var token = userInfo.token //token

            // This one timestamp is the value hashed into the key and is passed beside it on every
            // request during the activity's life.
            timestamp = DateUtils().getTimestamp() //获取此时此刻的时间戳
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!) //md5加密
        }

    }

    /**
     * Built on first access in initData with an empty list; rows arrive only through setNewData
     * after a device lookup.
     */
    private val assetsBoxWillBindAdapter: AssetsBoxWillBindAdapter by lazy {
        val list = mutableListOf<ColdBoxDeviceInfoResponse>()

        AssetsBoxWillBindAdapter(this, list)
    }
    /**
     * Assigned in onCreateOptionsMenu and called in onActivityResult.
     */
    lateinit var callBack:AddDataCallBack

    interface AddDataCallBack {
        fun addDataCallBack()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBoxBindComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .assetsBoxBindModule(AssetsBoxBindModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_box_bind //加载布局
    }

    override fun initData(savedInstanceState: Bundle?) {
        //注册要替换的view id
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.boxBindRefresh)) {
            //重新加载逻辑
            loadsir.showCallback(LoadingCallback::class.java)
            // Retry refetches only once a serial has been chosen; with empty text the loading view
            // stays on screen.
            if (boxBindChooseTv.text.toString()!=""){
                mPresenter?.coldBoxDeviceInfoP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!,
                    boxBindChooseTv.text.toString()
                )
            }
        }
        SettingUtil.setLoadingColor(this, loadsir)

        val mToolbar: Toolbar = toolbar
        mToolbar.title = ""//标题
        toolbarTitle.text = "绑定设备" //设置title文字
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        var bundle = intent.extras
        if (bundle != null) {
            // Reading via get and toString accepts the extra whatever type the caller stored;
            // assertid falls back to 0 when absent.
            assettype = bundle.get("assettype")?.toString()
            assertid = bundle.getInt("assertid", 0)
        }
        //adapter实践
        boxBindRecyclerView.layoutManager = LinearLayoutManager(this)
        boxBindRecyclerView.adapter = assetsBoxWillBindAdapter
        assetsBoxWillBindAdapter.openLoadAnimation(4)
        assetsBoxWillBindAdapter.setOnItemChildClickListener(onAdapterItemChildClickListener)

    }

    @OnClick(R.id.boxBindChoose)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.boxBindChoose -> {
                // Request code 3 is the one onActivityResult handles; the current serial is passed
                // so the chooser can show it.
                AnkoInternals.internalStartActivityForResult(this, AssetsBoxBindChooseActivity::class.java, 3, arrayOf("serial" to boxBindChooseTv.text.toString()
                    , "assettype" to 3,
                    "assertid" to assertid))
            }
        }
    }

    /**
     * A non-empty list replaces the adapter rows; null or empty shows the empty view with a no-op
     * handler.
     */
    override fun OnColdBoxDeviceInfoSuccess(assetsCarResponse: List<ColdBoxDeviceInfoResponse>?) {
        loadsir.showSuccess() //取消加载动画
        if (assetsCarResponse != null && assetsCarResponse.isNotEmpty()) {
            assetsBoxWillBindAdapter.setNewData(assetsCarResponse)

        } else {
            loadsir.setCallBack(EmptyCallback::class.java) { _, _ ->
            }
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnColdBoxDeviceInfoFaild(errorMsg: String) {
        loadsir.showSuccess() //取消加载动画
        // The error text is set in the callback's setup before showCallback so the message is in
        // place when the view appears.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg //重新设置内容
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Posts BoxBindEvent on the bus before closing, so subscribers learn the bind succeeded.
     */
    override fun OnColdBoxBindSuccess() {
        BoxBindEvent().post()
        finish()
    }

    override fun OnColdBoxBindFaild(errorMsg: String) {
        loadsir.showSuccess() //取消加载动画
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg //重新设置内容
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // 修改布局样式在这修改，可不修改
        // 选项菜单隐藏左 参数为item 的 id
        menu.findItem(R.id.menuLeft).isVisible = false
//     选项菜单右
        var rightItem = menu.findItem(R.id.menuRight).setTitle("保存")
        // Save stays hidden until a device is confirmed; the closure keeps rightItem so the
        // callback can reveal it later.
        rightItem.isVisible = false
        setAddDataCallBack(object : AddDataCallBack{
            override fun addDataCallBack() {
                rightItem.isVisible = true
            }
        })
        return true
    }

    /**
     * Reads the tapped row only when the adapter holds data, so position indexes an existing
     * entry.
     */
    private val onAdapterItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (assetsBoxWillBindAdapter.data.size != 0) {
            val data = assetsBoxWillBindAdapter.data[position]
            val markcode = data.markcode

            if (data.serial == "") {
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {//保存
                // Rebuilt from the adapter on each save so repeated taps don't pile up entries;
                // two rows on screen give two entries.
                assetsBoxBindList.clear()
                for (i in 0 until assetsBoxWillBindAdapter.data.size) {
                    var item = assetsBoxWillBindAdapter.data[i]
                    var markcode = item.markcode
                    var id = item.id
                    var title = item.title
                    // Only id, title and markcode of each row are sent.
                    var list = AssetsBoxBindResponse(id, title, markcode)
                    assetsBoxBindList.add(list)
                }

                var type = MediaType.parse("application/json; charset=utf-8")
                //创建一个请求实体对象 RequestBody
                var observ = JSONObject()
                try {
                    // The list goes under the key data as its toString text, one string value
                    // inside the JSON object.
                    observ.put("data", assetsBoxBindList.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var body = RequestBody.create(type, observ.toString())

                // The asset id from the launching intent and the serial shown on screen identify
                // what to bind.
                mPresenter?.coldBoxBindP(username!!, apiMd5Key!!, timestamp!!, assertid.toString(), boxBindChooseTv.text.toString()
                    , body)
            }
        }
        // Whatever branch ran, the super result is what the framework gets.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            3 -> {//设备选择页面
                // Result code 4 is the chooser's confirm; any other code leaves the screen
                // unchanged.
                if (resultCode == 4) {//确定
                    var serial = data?.getStringExtra("serial")
                    // Old rows are cleared before the new lookup so the list never mixes two
                    // devices' data.
                    assetsBoxWillBindAdapter.data.clear()
                    assetsBoxWillBindAdapter.notifyDataSetChanged()
                    // Reveals the save item; this throws if the menu hasn't yet set callBack.
                    callBack.addDataCallBack()
                    assetsBoxBindList.clear()
                    boxBindChooseTv.text = serial
                    // Throws when the chooser returns no serial extra.
                    mPresenter?.coldBoxDeviceInfoP(username!!, apiMd5Key!!, timestamp!!, serial!!)
                }
            }
        }
    }

    /**
     * Stores the single callback; a later call replaces the earlier one.
     */
    fun setAddDataCallBack(addDataCallBack:AddDataCallBack ) {
        callBack = addDataCallBack
    }

}
