/*
 * Shows the waybill search results for the filters passed in the launching intent, fetching 12
 * waybills per request. Every request is built the same way: the filter fields become a string map
 * and are sent to the presenter's wayBillP together with the username, signature key and timestamp
 * set up in init. Pull-to-refresh, LoadSir reload, picking another organization and add or operate
 * events all ask for the first page again, while load-more asks for the current page.
 * onWayBillSuccess replaces or appends the adapter data, advances page and tells the list whether
 * more remain. Row taps open the detail screen and child-view taps open the start-transport
 * screen.
 */
package com.eldatec.mvp.ui.activity.waybill.search

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.AddWayBillEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.WayBillOperateEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.waybill.DaggerWayBillComponent
import com.eldatec.di.module.waybill.detail.WayBillModule
import com.eldatec.mvp.contract.waybill.WayBillContract
import com.eldatec.mvp.model.entity.WayBillResponse
import com.eldatec.mvp.presenter.waybill.WayBillPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStartRunActivity
import com.eldatec.mvp.ui.adapter.waybill.WayBillAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RecyclerViewUtils
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.DefineLoadMoreView
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import kotlinx.android.synthetic.main.activity_way_bill.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * @Body 运单搜索结果
 */
class WayBillSerachResultActivity:BaseActivity<WayBillPresenter>(), WayBillContract.View{
    /**
     * Load-more footer returned by RecyclerViewUtils; it is tinted with the theme colour right
     * after it is created.
     */
    private var footView:DefineLoadMoreView? = null
    /**
     * Status filter read from the extras; when it is 5, every request leaves the "state" key out
     * of the map.
     */
    var state: Int = 0
    var organizationId: Int = 0//机构ID
    var orginzeName: String? = null//机构名称
    /**
     * Page to request next. It starts at 1 and onWayBillSuccess increments it after each non-empty
     * page, so load-more asks for the page after the last one received.
     */
    var page: Int = 1
    /**
     * First page number; it is never reassigned, so page == pageNo marks a first-page response
     * that replaces the list instead of appending to it.
     */
    var pageNo = 1
    var username: String? = null
    /**
     * Computed once in init from username, token and timestamp; every request this activity makes
     * sends the same three values.
     */
    var apiMd5Key: String? = null
    var timestamp: String? = null
    /**
     * Assigned in initData, which must run before either presenter callback touches it.
     */
    lateinit var loadsir: LoadService<Any>
    lateinit var wayBillAdapter: WayBillAdapter
    /**
     * Search fields from the extras. Each request passes them with !!, so the launcher has to
     * supply every one of these strings.
     */
    var code: String? = null
    var mainSerial: String? = null
    var consignorName: String? = null
    var consigneeName: String? = null
    var shippingStart: String? = null
    var shippingEnd: String? = null
    var deliveryStart: String? = null
    var deliveryEnd: String? = null

    /**
     * Runs when the activity object is constructed, before initData. The stored user JSON is
     * parsed and the key is signed only when the MMKV "login" flag is true, so every request needs
     * a logged-in user.
     */
    init {
        val login = MmkvKeyValueMgr.get("login",false)!! as Boolean
        if (login){
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user","") , UserInfo::class.java)
            username = userInfo.username
            val apikey = userInfo.token
            // This second read overwrites the timestamp taken above, and this value is the one
            // that is signed and sent.
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!,apikey, timestamp!!)
        }

    }

    /**
     * The waybill component is built on the app component, with a module that receives this
     * activity as its WayBillContract.View.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillComponent
                .builder()
                .appComponent(appComponent)
                .wayBillModule(WayBillModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill
    }

    /**
     * Reads the filters, sets up the toolbar, LoadSir, adapter, back-to-top button, refresh and
     * load-more, then fires the first request for page 1. loadsir is registered before that
     * request because both presenter callbacks call it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle!=null){
            code = bundle.getString("code")
            state = bundle.getInt("state")
            mainSerial = bundle.getString("mainSerial")
            consignorName = bundle.getString("consignorName")
            consigneeName = bundle.getString("consigneeName")
            shippingStart = bundle.getString("shippingStart")
            shippingEnd = bundle.getString("shippingEnd")
            deliveryStart = bundle.getString("deliveryStart")
            deliveryEnd = bundle.getString("deliveryEnd")
            organizationId = bundle.getInt("organizationId")
            orginzeName = bundle.getString("orginzeName")
        }
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.waybill)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = orginzeName.toString()
        setSupportActionBar(toolbar)
        toolbar.run {
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                finish()
            }
        }
        //初始化loadsir
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.swiperecyclerview)) {
            // LoadSir reload listener, run when a shown callback view such as the error page is
            // tapped. It shows loading and requests the first page again.
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map = HashMap<String, String>()
            map.put("code", code!!)
            // Status 5 sends no state filter; any other value is sent as text.
            if (state != 5){
                map.put("state", state.toString())
            }
            map.put("mainSerial", mainSerial!!)
            map.put("consignorName", consignorName!!)
            map.put("consigneeName", consigneeName!!)
            map.put("shippingStart", shippingStart!!)
            map.put("shippingEnd", shippingEnd!!)
            map.put("deliveryStart", deliveryStart!!)
            map.put("deliveryEnd", deliveryEnd!!)
            map.put("organizationId", organizationId.toString())
            // Arguments are username, signature, timestamp, page number, page size 12 and the
            // filter map.
            mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
        }
        SettingUtil.setLoadingColor(this,loadsir)
        //初始化适配器
        wayBillAdapter = WayBillAdapter(this,ArrayList())
        wayBillAdapter.openLoadAnimation(4)
        wayBillAdapter.onItemChildClickListener = onAdapterItemChildClickListener
        wayBillAdapter.onItemClickListener = onAdapterItemClickListener
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            // From last visible position 40 onward the list jumps straight to the top; nearer the
            // top it scrolls there smoothly.
            val position = (swiperecyclerview.layoutManager as LinearLayoutManager).findLastVisibleItemPosition();
            if (position >= 40) {
                swiperecyclerview.scrollToPosition(0);
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        swipeRefreshLayout.setOnRefreshListener {
            // A refresh resets to the first page, so its response replaces the adapter data.
            page = pageNo
            val map = HashMap<String, String>()
            map.put("code", code!!)
            if (state != 5){
                map.put("state", state.toString())
            }
            map.put("mainSerial", mainSerial!!)
            map.put("consignorName", consignorName!!)
            map.put("consigneeName", consigneeName!!)
            map.put("shippingStart", shippingStart!!)
            map.put("shippingEnd", shippingEnd!!)
            map.put("deliveryStart", deliveryStart!!)
            map.put("deliveryEnd", deliveryEnd!!)
            map.put("organizationId", organizationId.toString())
            mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
        }

        // Load-more callback. It does not reset page and uses the value onWayBillSuccess advanced
        // to.
        footView = RecyclerViewUtils().initRecyclerView(this,swiperecyclerview, {
            val map = HashMap<String, String>()
            map.put("code", code!!)
            if (state != 5){
                map.put("state", state.toString())
            }
            map.put("mainSerial", mainSerial!!)
            map.put("consignorName", consignorName!!)
            map.put("consigneeName", consigneeName!!)
            map.put("shippingStart", shippingStart!!)
            map.put("shippingEnd", shippingEnd!!)
            map.put("deliveryStart", deliveryStart!!)
            map.put("deliveryEnd", deliveryEnd!!)
            map.put("organizationId", organizationId.toString())
            mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
        }).apply { setLoadViewColor(SettingUtil.getOneColorStateList(this@WayBillSerachResultActivity)) }
        swiperecyclerview.adapter = wayBillAdapter
        swiperecyclerview.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is at its top, and the
                // back-to-top button is hidden there.
                if(!swiperecyclerview.canScrollVertically(-1)){
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })
        // Initial load; page is still 1 at this point.
        val map = HashMap<String, String>()
        map.put("code", code!!)
        if (state != 5){
            map.put("state", state.toString())
        }
        map.put("mainSerial", mainSerial!!)
        map.put("consignorName", consignorName!!)
        map.put("consigneeName", consigneeName!!)
        map.put("shippingStart", shippingStart!!)
        map.put("shippingEnd", shippingEnd!!)
        map.put("deliveryStart", deliveryStart!!)
        map.put("deliveryEnd", deliveryEnd!!)
        map.put("organizationId", organizationId.toString())
        mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
    }

    /**
     * The empty-data guard keeps position from indexing an empty list. The tapped row's code and
     * id are passed to the start-transport screen.
     */
    private val onAdapterItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (wayBillAdapter.data.size != 0){
            val data = wayBillAdapter.data[position]
            val code = data.code
            val id = data.id
            //开始运输
            startActivity<WayBillStartRunActivity>(
                    "code" to code,
                    "id" to id
            )
        }
    }
    /**
     * Opens the detail screen for the tapped row, passing only its id.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (wayBillAdapter.data.size != 0){
            val data = wayBillAdapter.data[position]
            //启动详情
            startActivity<WayBillInfoActivity>(
                    "id" to data.id
            )
        }
    }

    /**
     * Both the refresh spinner and LoadSir's overlay are cleared first, and then the response
     * decides between the empty page, the list, or the error page.
     */
    override fun onWayBillSuccess(json: WayBillResponse?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if(json != null){
            val waybill = json.list
            val total = json.total
            // A null or empty first page shows the empty page; a later one ends loading more.
            if ((waybill == null || waybill.size <= 0) && pageNo != page) {
                swiperecyclerview.loadMoreFinish(false, false)
            } else if (waybill == null || waybill.size <= 0) {
                loadsir.showCallback(EmptyCallback::class.java)
            }else{
                // On the first page the data is replaced and the button hidden, since the list
                // shows from the top again; later pages are appended.
                if (pageNo == page){
                    floatbtn.visibility = View.INVISIBLE
                    wayBillAdapter.setNewData(waybill)
                }else{
                    wayBillAdapter.addData(waybill)
                }
                // Example with total 30: page 1 brings 12 rows, so page becomes 2 and 12 != 30
                // keeps loading open. Page 2 brings 24 rows and page becomes 3. Page 3 adds 6
                // rows, 30 == 30, and the footer closes with no more data.
                page++
                if (total != wayBillAdapter.getData().size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                }else{
                    // The "no more data" state is applied 200 ms later through the list's message
                    // queue rather than at once.
                    swiperecyclerview.postDelayed({
                        swiperecyclerview.loadMoreFinish(false, false)
                    }, 200)
                }

            }
        }else{
            // A null response body is shown as the same load-error page that onWayBillFaild uses.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Failure path: the spinner stops, the error view text is set to loadError, and the error page
     * replaces the list.
     */
    override fun onWayBillFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Only the right-hand menu item is shown, with the organization icon; the left and centre
     * items are hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_waybill,menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuCenter).isVisible = false
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie)
        return true
    }

    /**
     * Opens organization selection with request code 51 and the current id and name, so the picker
     * can start from the current choice.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuRight->{
                startActivityForResult<OrganizeActivity>(
                        51,
                        "orginzeId" to organizationId,
                        "orginzeName" to orginzeName
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only result code 52 for request 51 is handled. The new organization updates the subtitle and
     * the list is reloaded from page 1 with the new organizationId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 51 && resultCode ==52){
            data?: return
            val bundle = data.extras ?: return
            // The result must carry a name, because !! throws when it is absent; the id falls back
            // to getInt's default 0.
            orginzeName = bundle.getString("selectOrganizeName")!!
            organizationId = bundle.getInt("selectOrganizeId")
            toolbarbottom.text = orginzeName.toString()
            val map = HashMap<String, String>()
            page = 1
            map.put("code", code!!)
            if (state != 5){
                map.put("state", state.toString())
            }
            map.put("mainSerial", mainSerial!!)
            map.put("consignorName", consignorName!!)
            map.put("consigneeName", consigneeName!!)
            map.put("shippingStart", shippingStart!!)
            map.put("shippingEnd", shippingEnd!!)
            map.put("deliveryStart", deliveryStart!!)
            map.put("deliveryEnd", deliveryEnd!!)
            map.put("organizationId", organizationId.toString())
            mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
        }
    }

    /**
     * Event subscriber: adding or operating on a waybill reloads from page 1. Any other BaseEvent
     * is ignored.
     */
    @Subscribe
    fun settingEvent(event: BaseEvent){
        if (event is AddWayBillEvent || event is WayBillOperateEvent){
            val map = HashMap<String, String>()
            page = 1
            map.put("code", code!!)
            if (state != 5){
                map.put("state", state.toString())
            }
            map.put("mainSerial", mainSerial!!)
            map.put("consignorName", consignorName!!)
            map.put("consigneeName", consigneeName!!)
            map.put("shippingStart", shippingStart!!)
            map.put("shippingEnd", shippingEnd!!)
            map.put("deliveryStart", deliveryStart!!)
            map.put("deliveryEnd", deliveryEnd!!)
            map.put("organizationId", organizationId.toString())
            mPresenter?.wayBillP(username!!, apiMd5Key!!,timestamp!!,page,12,map)
        }
    }
}
