/*
 * Shows the devices bound to one cold-box asset and lets the user pick some of them to unbind.
 * Login fields are filled at construction. initData then reads the asset type and id from the
 * intent and asks the presenter for bind state. The success callback fills the adapter with
 * unchecked rows. Row taps keep unityList in sync, and the save menu item is visible only while
 * unityList is nonempty. Confirming the dialog sends the joined serials to the presenter. A
 * successful unbind posts BoxUnityEvent and closes, while either failure shows an error view with
 * the server message.
 */
package com.eldatec.mvp.ui.activity.assets.box.unity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.BoxUnityEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.assets.box.unity.DaggerAssetsBoxUnityComponent
import com.eldatec.di.module.assets.box.unity.AssetsBoxUnityModule
import com.eldatec.mvp.contract.assets.box.unity.AssetsBoxUnityContract
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import com.eldatec.mvp.model.entity.AssetsDeviceManagerResponse
import com.eldatec.mvp.presenter.assets.box.unity.AssetsBoxUnityPresenter
import com.eldatec.mvp.ui.adapter.assets.AssetsDeviceManagerUnityAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

/**
 * 描述：冷箱解绑设备
 * */

class AssetsBoxUnityActivity : BaseActivity<AssetsBoxUnityPresenter>(), AssetsBoxUnityContract.View {

    /**
     * Computed once in init and reused for every presenter call, so all requests from one screen
     * share this timestamp and its matching apiMd5Key.
     */
    var timestamp: String? = null // 时间戳
    var username: String? = null // 用户名
    var apiMd5Key: String? = null // 与服务器通信需要的Md5加密字符
    lateinit var loadsir: LoadService<Any> // 数据

    // 绑定状态
    private val assetsDeviceManagerUnityAdapter: AssetsDeviceManagerUnityAdapter by lazy {
        AssetsDeviceManagerUnityAdapter(this, arrayListOf())
    }
    /**
     * Serials in tap order with no duplicates; it drives both the save item's visibility and the
     * unbind request.
     */
    var unityList: MutableList<String> = arrayListOf() // 选中解绑的设备序列号
    var assertid = 0 // 资产id
    var assettype: String? = null // 资产类型

    /**
     * Runs when the activity object is built, before initData. The three login fields are set only
     * when the stored "login" flag is true. apiMd5Key is derived from the stored username, token
     * and timestamp.
     */
    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBoxUnityComponent.builder()
                .appComponent(appComponent)
                .assetsBoxUnityModule(AssetsBoxUnityModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The lambda is the reload listener for the wrapped content view, switching back to the
        // loading state when a callback view is tapped.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.content)) {
            loadsir.showCallback(LoadingCallback::class.java)
        }
        SettingUtil.setLoadingColor(this, loadsir)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = "解绑设备"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left) // 左箭头的图片
        toolbar.setNavigationOnClickListener { finish() } // 左箭头的监听

        // Read through extras and toString so the extra's stored type does not matter. assertid
        // falls back to 0 when absent.
        assettype = intent.extras?.get("assettype")?.toString()
        assertid = intent.getIntExtra("assertid", 0)
        // Asynchronous: the adapter is attached below, and rows arrive later through
        // OnDeviceBindStateSuccess.
        mPresenter?.deviceBindStateP(username!!, apiMd5Key!!, timestamp!!, assettype!!, assertid.toString())

        // 已绑定的设备
        val assetsUnTyRV = findViewById<View>(R.id.untyRecyclerView) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        assetsUnTyRV.layoutManager = layoutManager
        assetsUnTyRV.adapter = assetsDeviceManagerUnityAdapter
        assetsUnTyRV.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_08dp))
    }

    // 设备绑定状态
    override fun OnDeviceBindStateSuccess(assetsCarResponse: List<AssetsDeviceBindStateResponse>?) {
        // Content is revealed first, and the empty branch below then overlays it. If every entry
        // is filtered out, the list stays visible but empty, with no empty view.
        loadsir.showSuccess()
        // 表示有数据
        if (assetsCarResponse != null && assetsCarResponse.size > 0) {
            val assetsDeviceManagerResponseList = ArrayList<AssetsDeviceManagerResponse>()
            for (i in 0 until assetsCarResponse.size) {
                val assertid = assetsCarResponse[i].assetid
                val sn = assetsCarResponse[i].serial
                // Entries with asset id 0 are skipped. For example, [(5, "A1"), (0, "B2")]
                // produces one unchecked row, "A1".
                if (assertid != 0) {
                    assetsDeviceManagerResponseList.add(AssetsDeviceManagerResponse(sn, false))
                }
            }
            assetsDeviceManagerUnityAdapter.setNewData(assetsDeviceManagerResponseList)
        } else {
            // A no-op transport, so the empty view is shown unchanged.
            loadsir.setCallBack(EmptyCallback::class.java) { _, _ -> }
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnDeviceBindStateFaild(errorMsg: String) {
        loadsir.showSuccess()
        // The transport runs on the error layout before it is shown, writing the server message
        // into error_text.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view2 ->
            val error_text = view2.findViewById<View>(R.id.error_text) as TextView
            error_text.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    // 冷箱解绑设备
    override fun OnColdBoxUnBindSuccess() {
        // Posted before finish so that listeners can refresh the asset's device list.
        val event = BoxUnityEvent()
        event.post()
        finish()
    }

    override fun OnColdBoxUnBindFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view2 ->
            val error_text = view2.findViewById<View>(R.id.error_text) as TextView
            error_text.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * The click listener is attached here because it needs menuRight, so row taps do nothing until
     * the menu exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        val menuLeft = menu.findItem(R.id.menuLeft)
        menuLeft.isVisible = false
        val menuRight = menu.findItem(R.id.menuRight)
        menuRight.title = "保存"
        menuRight.isVisible = false

        // 选中/取消选中设备
        assetsDeviceManagerUnityAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val datas = assetsDeviceManagerUnityAdapter.data
            val bean = datas[position] as AssetsDeviceManagerResponse
            val check = bean!!.check
            val sn = bean!!.serial
            // The checked flag and unityList are toggled together. The inner remove runs only if a
            // serial is listed while its row is unchecked.
            if (!check) {
                bean!!.check = true
                assetsDeviceManagerUnityAdapter.notifyDataSetChanged()
                // 添加
                if (!unityList.contains(sn)) {
                    unityList!!.add(sn)
                } else { // 删除
                    unityList.remove(sn)
                }
            } else {
                bean!!.check = false
                assetsDeviceManagerUnityAdapter.notifyDataSetChanged()
                unityList.remove(sn)
            }
            // 显示隐藏保存
            if (unityList.size > 0) {
                menuRight.isVisible = true
            } else {
                menuRight.isVisible = false
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Joins the list's text form into a comma list. For example, [A1, B2] becomes "[A1,
            // B2]" and then "A1,B2", which is the string sent to the server.
            var sn = unityList!!.toString()
            sn = sn.replace("[", "").replace("]", "").replace(" ", "")
            // The message is empty when nothing is selected, although save is hidden in that case.
            var context = if (!TextUtils.isEmpty(sn)) "\n解绑设备：$sn" else ""
            LogUtil.e(sn)
            val dialog = MaterialDialog(this)
            dialog.title(R.string.title)
            dialog.message(text = context)
            dialog.positiveButton(text = "确认") {
                // The save item is hidden to block a second submit. unityList and the checked rows
                // are left as they are.
                mPresenter?.coldBoxUnBindP(username!!, apiMd5Key!!, timestamp!!, assertid.toString(), sn)
                item.isVisible = false
            }
            dialog.negativeButton(R.string.cancel)
            dialog.show()
        }
        // Other items, and this one after the dialog is set up, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Layout resource that BaseActivity uses for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_box_unity
    }
}
