/*
 * Shows a paged list of devices for one organization and keeps it in step with login and
 * organization changes. Credentials and the current organization are read from MMKV storage when
 * the fragment is constructed and again on login-related events. Every request goes through
 * mPresenter.deviceP with the same map: page, 12 items per page, organization id and empty
 * filters. Requests come from the first lazy load, a reload on error, pull-to-refresh, load-more,
 * organization picks and events. The presenter answers through OnDeviceSuccess or OnDeviceFaild.
 * The page counter is the shared state: setting it back to pageNo before a request restarts the
 * list, and each non-empty response advances it.
 */
package com.eldatec.mvp.ui.activity.equip

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.BoxBindEvent
import com.eldatec.app.event.BoxUnityEvent
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.app.event.EquipChangeOrganizeEvent
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseFragment
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.equip.DaggerEquipComponent
import com.eldatec.di.module.equip.EquipModule
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.entity.DeviceItem
import com.eldatec.mvp.model.entity.DeviceResponse
import com.eldatec.mvp.presenter.equip.EquipPresenter
import com.eldatec.mvp.ui.activity.equip.detail.EquipDetailActivity
import com.eldatec.mvp.ui.activity.equip.search.EquipSearchConditionActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.equip.EquipAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RecyclerViewUtils
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.DefineLoadMoreView
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.io.Serializable
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

/**
 * 设备
 */
class EquipFragment : BaseFragment<EquipPresenter>(), EquipContract.View {
    /**
     * Wraps the loadlayout view so it can switch between loading, empty, error and content states;
     * it is assigned in initView, so nothing may use it before the view exists.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Created in initData with an empty list and filled by the response callbacks; its data size
     * is compared with the server total to decide whether more pages remain.
     */
    lateinit var equipAdapter: EquipAdapter
    /**
     * Load-more footer returned by RecyclerViewUtils, kept after its color is set.
     */
    private var footView: DefineLoadMoreView? = null
    /**
     * Next page to request. It starts equal to pageNo, is set back to pageNo before any full
     * reload and goes up by one after each non-empty response, so OnDeviceSuccess can tell a
     * first-page result from an appended one.
     */
    var page = 1
    /**
     * First page number; nothing in this class reassigns it, so page == pageNo marks a first-page
     * load.
     */
    var pageNo:Int = 1
    /**
     * Organization whose devices are listed; it is shown under the toolbar title and sent as
     * organizationId. Name and id stay at "" and 0 when no user was logged in at construction.
     */
    var currentOrginzeName:String = ""
    var currentOrginzeId:Int=0
    /**
     * Credentials passed with every deviceP call; apiMd5Key is derived from username, token and
     * timestamp, so all three are rebuilt together whenever the login state is read again.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Builds the Dagger component with EquipModule bound to this fragment as the view and injects
     * this fragment, which has to happen before any presenter call.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerEquipComponent.builder()
                .appComponent(appComponent)
                .equipModule(EquipModule(this))
                .build()
                .inject(this)
    }


    companion object {
        fun newInstance(): EquipFragment {
            return EquipFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment take part in the options menu; the toolbar menu itself is inflated in
        // initData.
        setHasOptionsMenu(true)
    }

    /**
     * Runs at construction, before any lifecycle method, so the first lazy load already has
     * credentials. The stored user JSON is parsed by Gson into UserInfo only when the login flag
     * is true; otherwise every credential field stays null.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if(isLogin) {
            timestamp = DateUtils().getTimestamp()
            val userinfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userinfo.username
            val token = userinfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)
            currentOrginzeName= userinfo.organizationName
            currentOrginzeId=userinfo.organizationId
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view= inflater.inflate(R.layout.fragment_equip, container, false)
        // The reload listener re-requests the current page value after showing the loading state;
        // because a failure never advances page, this retries the same page that failed.
        loadsir =  LoadSir.getDefault().register(view.findViewById(R.id.loadlayout), Callback.OnReloadListener {
            // 点击重新加载
            loadsir.showCallback(LoadingCallback::class.java)
            val paramsMap = HashMap<String, String>()
            paramsMap["page"] = page.toString()
            paramsMap["itemsPerPage"] = "12"
            paramsMap["organizationId"] = currentOrginzeId.toString()
            paramsMap["name"] = ""
            paramsMap["assetType"] = ""
            paramsMap["isOnline"] = ""
            mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
        })
        //2.设置loading样式
        SettingUtil.setLoadingColor(_mActivity,loadsir)
        return view
    }

    /**
     * Runs once, when the fragment is first shown; page still holds its initial value here, so
     * this fetches the first 12 devices of the current organization.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadsir.showCallback(LoadingCallback::class.java)
        val paramsMap = HashMap<String, String>()
        paramsMap["page"] = page.toString()
        paramsMap["itemsPerPage"] = "12"
        paramsMap["organizationId"] = currentOrginzeId.toString()
        paramsMap["name"] = ""
        paramsMap["assetType"] = ""
        paramsMap["isOnline"] = ""
        mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The toolbar's own title is cleared so that only toolbarTitle and the organization line
        // under it are visible.
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            this.title = ""
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle).apply {
            text = this.context.getString(R.string.my_devices)
        }
        requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
            visibility=View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
            text =currentOrginzeName
        }
        // Both items come from menu_public and get their icons and visibility here; the listener
        // below returns true, so every item click counts as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_public)
        val menu = requireView().findViewById<Toolbar>(R.id.toolbar).menu
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search).setVisible(true)
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).setVisible(true)

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                //跳转到设备搜索条件界面
                R.id.menuLeft -> {
                    val mScan = Intent(_mActivity, EquipSearchConditionActivity::class.java)
                    mScan.putExtra("orginzeName",currentOrginzeName)
                    mScan.putExtra("orginzeId",currentOrginzeId)
                    launchActivity(mScan)
                }
                //跳转到组织机构选择界面
                R.id.menuRight -> {
                    val intent = Intent(requireActivity(), OrganizeActivity::class.java)
                    intent.putExtra("type",1)
                    intent.putExtra("orginzeName",currentOrginzeName)
                    intent.putExtra("orginzeId",currentOrginzeId)
                    launchActivity(intent)
                }
            }
            true
        }

        equipAdapter = EquipAdapter(_mActivity, arrayListOf())
        // A nonzero list mode setting is passed straight on as the adapter's load animation; zero
        // turns the animation off.
        if (SettingUtil.getListMode(_mActivity) != 0){
            equipAdapter.openLoadAnimation(SettingUtil.getListMode(_mActivity))
        }else{
            equipAdapter.closeLoadAnimation()
        }
        equipAdapter.setOnItemClickListener(onAdapterItemClickListener)
        // Back-to-top button. If the last visible row is at position 40 or beyond, the list jumps
        // to the top at once; otherwise it scrolls smoothly. For example, 55 jumps and 20
        // animates.
        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).apply {
            backgroundTintList = SettingUtil.getOneColorStateList(_mActivity)
            setOnClickListener{
               val layoutManager = requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).layoutManager as LinearLayoutManager
                if (layoutManager.findLastVisibleItemPosition() >= 40) {
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).scrollToPosition(0)
                } else {
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).smoothScrollToPosition(0)
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            //设置主题颜色
            setColorSchemeColors(SettingUtil.getColor(_mActivity))
            setOnRefreshListener {
               // Refresh restarts the list: with page back at pageNo, OnDeviceSuccess replaces the
               // rows instead of appending.
               page = pageNo
                val paramsMap = HashMap<String, String>()
                paramsMap["page"] = page.toString()
                paramsMap["itemsPerPage"] = "12"
                paramsMap["organizationId"] = currentOrginzeId.toString()
                paramsMap["name"] = ""
                paramsMap["assetType"] = ""
                paramsMap["isOnline"] = ""
                mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
            }
        }

        //init recyclerView
        val view =RecyclerViewUtils().initRecyclerView(_mActivity, requireView().findViewById(R.id.swiperecyclerview)) {
            // Load-more callback. page already points at the next page because OnDeviceSuccess
            // advanced it, so this asks for the following 12 items.
            val paramsMap = HashMap<String, String>()
            paramsMap["page"] = page.toString()
            paramsMap["itemsPerPage"] = "12"
            paramsMap["organizationId"] = currentOrginzeId.toString()
            paramsMap["name"] = ""
            paramsMap["assetType"] = ""
            paramsMap["isOnline"] = ""
            mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
        }.apply {
            setLoadViewColor(SettingUtil.getOneColorStateList(_mActivity))
        }
        //init Adapter
        footView=view
        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).adapter = equipAdapter
        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).addOnScrollListener(object :RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The floating button is hidden once the list can no longer scroll up, meaning it
                // is at the top. Elsewhere it is shown.
                if (!requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).canScrollVertically(-1)) {
                    requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE
                }
            }

        })
    }

    /**
     * Opens the detail screen for the tapped device and passes the DeviceItem as a Serializable
     * extra; the size check skips clicks while the list is empty.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (equipAdapter.data.size != 0) {
            val item: DeviceItem =equipAdapter.data[position]
            val intent=Intent(_mActivity, EquipDetailActivity::class.java)
            intent.putExtra("item",item as Serializable)
            //启动
            launchActivity(intent)
        }
    }

    /**
     * Applies an organization picked in another screen only for request code 63 together with
     * result code 52. A missing intent or missing extras leaves the current organization
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //请求组织机构选择
        if(requestCode==63 && resultCode==52){
            //获取选择的组织机构id和组织机构名称
            if (data==null)return
            val bundle=data.extras?:return
            currentOrginzeName=bundle.getString("selectOrganizeName")!!
            currentOrginzeId=bundle.getInt("selectOrganizeId")
            requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
                text =currentOrginzeName
            }
            // Reset before reloading so the new organization's devices replace the old rows.
            page = pageNo
            val paramsMap = HashMap<String, String>()
            paramsMap["page"] = page.toString()
            paramsMap["itemsPerPage"] = "12"
            paramsMap["organizationId"] = currentOrginzeId.toString()
            paramsMap["name"] = ""
            paramsMap["assetType"] = ""
            paramsMap["isOnline"] = ""
            mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
        }
    }

    /**
     * Handles one page of devices. For example, with total 30, the first call replaces the data
     * with 12 rows and page becomes 2. The next call appends 12 (24 rows, page 3). The third
     * appends 6; the size now equals total, and load-more is closed after 200 ms.
     */
    override fun OnDeviceSuccess(deviceResponse:  DeviceResponse) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        val total=deviceResponse.total
        var data:MutableList<DeviceItem>? = deviceResponse.list
        if (data!=null && data.size>0){
            // page equal to pageNo means a first-page load from any of the reload paths, so the
            // list is replaced and the back-to-top button is hidden.
            if (pageNo== page){
                requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility=View.INVISIBLE
                equipAdapter.setNewData(data)
            }else{
                equipAdapter.addData(data)
            }
            page ++
            if (total!=equipAdapter.data.size){
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false,true)
            }else{
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed({ requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false,false) }, 200)
            }
        }else if (pageNo != page){
            requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false,false)
        }else{
            // An empty first page shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Stops the refresh spinner, sets the error view's text to loadError and then shows that view.
     * page is not changed, so a reload asks for the same page again.
     */
    override fun OnDeviceFaild(errorMsg: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            (view.findViewById<View>(R.id.error_text) as TextView).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Only a status of "1" produces a success toast; any other status is ignored.
     */
    override fun OnDeleteDeviceSuccess(response: ApiResponse<Any>) {
        if (response.status=="1"){
            showToast(getString(R.string.delete_succeed))
        }
    }

    /**
     * Shows the failure message exactly as received.
     */
    override fun OnDeleteDeviceFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * 刷新设备列表
     */
    @Subscribe
    fun settingEvent(event: BaseEvent) {
        // Login-related events read credentials and organization from storage again and reload
        // from the first page. The organization event only swaps the organization and keeps the
        // existing credentials.
        when (event) {
            is CarChangeEvent,is BoxBindEvent,is BoxUnityEvent, is ChangeUserEvent, is ChangeUserLoginEvent,is UploadEvent->{
                // When the login flag is false, nothing happens, so the list and the credentials
                // keep their earlier values.
                val isLogin = MmkvKeyValueMgr.get("login", false)!! as Boolean
                if(isLogin) {
                    timestamp = DateUtils().getTimestamp()
                    val userinfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
                    username = userinfo.username
                    val token = userinfo.token
                    // Reset so the response for the new user replaces the current rows instead of
                    // appending to them.
                    page = pageNo
                    timestamp = DateUtils().getTimestamp()
                    apiMd5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)
                    currentOrginzeName= userinfo.organizationName
                    currentOrginzeId=userinfo.organizationId
                    requireView().findViewById<Toolbar>(R.id.toolbar).apply {
                        this.title = ""
                    }
                    requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
                        visibility=View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
                        text =currentOrginzeName
                    }
                    val paramsMap = HashMap<String, String>()
                    paramsMap["page"] = page.toString()
                    paramsMap["itemsPerPage"] = "12"
                    paramsMap["organizationId"] = currentOrginzeId.toString()
                    paramsMap["name"] = ""
                    paramsMap["assetType"] = ""
                    paramsMap["isOnline"] = ""
                    mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
                }
            }
            //组织机构
            is EquipChangeOrganizeEvent -> {
                LogUtil.e("EquipChangeOrganizeEvent 事件传递！！！！！！！！！！！")
                currentOrginzeName = event.organzName
                currentOrginzeId = event.organzId
                LogUtil.e("EquipChangeOrganizeEvent 事件传递！！！！！！！！！！！--"+event.organzName)
                LogUtil.e("EquipChangeOrganizeEvent 事件传递！！！！！！organzId！！！！！--"+event.organzId)
                requireView().findViewById<TextView>(R.id.toolbarbottom).apply {
                    text =currentOrginzeName
                }
                // Reset to pageNo so the response replaces the previous organization's rows.
                page = pageNo
                val paramsMap = HashMap<String, String>()
                paramsMap["page"] = page.toString()
                paramsMap["itemsPerPage"] = "12"
                paramsMap["organizationId"] = currentOrginzeId.toString()
                paramsMap["name"] = ""
                paramsMap["assetType"] = ""
                paramsMap["isOnline"] = ""
                mPresenter?.deviceP(username!!,apiMd5Key!!,timestamp!!,paramsMap)
            }
        }
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
