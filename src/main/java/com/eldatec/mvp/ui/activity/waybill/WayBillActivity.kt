/*
 * Shows a paged list of waybills for one organization, with refresh, load-more, search, add and
 * organization switching. The user name, API key and timestamp are computed once, from the stored
 * login record, when the activity is constructed. Every request goes through the presenter's
 * wayBillP. loadNetData restarts from the first page, while the load-more callback asks for the
 * current page. onWayBillSuccess replaces or appends rows and advances the page counter. A
 * returned organization choice, or an add, start-run or operate event, resets the list through
 * loadNetData.
 */
package com.eldatec.mvp.ui.activity.waybill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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
import com.eldatec.app.event.AddWayBillEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.StartRunEvent
import com.eldatec.app.event.WayBillOperateEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.waybill.DaggerWayBillComponent
import com.eldatec.di.module.waybill.detail.WayBillModule
import com.eldatec.mvp.contract.waybill.WayBillContract
import com.eldatec.mvp.model.entity.WayBillData
import com.eldatec.mvp.model.entity.WayBillResponse
import com.eldatec.mvp.presenter.waybill.WayBillPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.activity.waybill.add.WayBillAddActivity
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillStartRunActivity
import com.eldatec.mvp.ui.activity.waybill.search.WayBillSerachActivity
import com.eldatec.mvp.ui.adapter.waybill.WayBillAdapter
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

import kotlinx.android.synthetic.main.activity_way_bill.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class WayBillActivity : BaseActivity<WayBillPresenter>(), WayBillContract.View {
    /**
     * Wraps the recycler view so it can switch between the loading, empty, error and content
     * states. It is registered in initData before any request is sent.
     */
    lateinit var loadsir: LoadService<Any>
    lateinit var wayBillAdapter: WayBillAdapter
    private var footView:DefineLoadMoreView? = null
    /**
     * The next page to request. A full reload resets it to pageNo, and it rises by one after each
     * non-empty response.
     */
    var page:Int = 1
    /**
     * The first page number, never changed here. Comparing page with it tells whether a response
     * should replace the list or be appended to it.
     */
    var pageNo:Int = 1
    var currentOrginzeName:String = ""

    /**
     * These stay null unless the login flag was true at construction. Every request unwraps them
     * with !!, so a logged-in state is a precondition.
     */
    var timestamp:String? = null
    var username:String? = null
    var apiMd5Key:String? = null
    var currentOrginzeId:Int = 0

    /**
     * Runs at construction, before onCreate, and reads the login flag and the user JSON from MMKV.
     * The API key is an MD5 of the user name, token and timestamp, so it is tied to this one
     * timestamp.
     */
    init {
        val isLogin:Boolean = MmkvKeyValueMgr.get("login",false)!! as Boolean
        if(isLogin){
            timestamp= DateUtils().getTimestamp()
            val user = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user",""), UserInfo::class.java)
            username = user.username
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!,user.token,timestamp!!)

            currentOrginzeName = user.organizationName
            currentOrginzeId = user.organizationId
        }


    }

    /**
     * Builds the Dagger component with a module bound to this view and injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillComponent.builder()
                .appComponent(appComponent)
                .wayBillModule(WayBillModule(this))
                .build()
                .inject(this)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill
    }

    /**
     * Sets up the state manager, toolbar, adapter, scroll button, refresh and load-more, then
     * starts the first load.
     */
    override fun initData(savedInstanceState: Bundle?) {
        //多种状态的切换的管理类
        loadsir = LoadSir.getDefault().register(findViewById(R.id.swiperecyclerview)) {
            // The LoadSir reload listener shows the loading state and then reloads from the first
            // page.
            loadsir.showCallback(LoadingCallback::class.java)
            loadNetData()
        }
        SettingUtil.setLoadingColor(this,loadsir)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is cleared so that only the custom title view shows; the line
        // below it shows the current organization's name.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.waybill)
        findViewById<TextView>(R.id.toolbarbottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbarbottom).text = currentOrginzeName
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        //初始化设置
        wayBillAdapter = WayBillAdapter(this,ArrayList<WayBillData>())
        wayBillAdapter.openLoadAnimation(4)
        wayBillAdapter.setOnItemChildClickListener (onAdapterItemChildClickListener)
        wayBillAdapter.setOnItemClickListener(onAdapterItemClickListener)

        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            val layoutmanager = swiperecyclerview.layoutManager as LinearLayoutManager
            // A far scroll jumps straight to the top and a near one animates. For example, a last
            // visible position of 55 calls scrollToPosition(0), while 10 calls
            // smoothScrollToPosition(0).
            if (layoutmanager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }

        //设置刷新
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener { loadNetData() }

        // The load-more callback requests the current page without resetting it. It sends a page
        // size of 12 and the organization id, and the returned footer is recolored to match the
        // theme.
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            val params = HashMap<String, String>()
            params.put("organizationId",currentOrginzeId.toString())
            mPresenter?.wayBillP(username!!,apiMd5Key!!,timestamp!!,page, 12,params)
        }.apply { setLoadViewColor(SettingUtil.getOneColorStateList(this@WayBillActivity)) }
        swiperecyclerview.adapter = wayBillAdapter
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden once the list cannot scroll further up and shown again
                // while it can.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })

        loadNetData()
    }

    //运单报备列表点击操作
    private val onAdapterItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if(wayBillAdapter.data.size !== 0){
            val wayBillData = wayBillAdapter.data[position]
            val staringParams: Pair<String,Any>
            val organizationId = wayBillData.organizationId
            val code = wayBillData.code
            val id = wayBillData.id

            staringParams = "organizationId" to organizationId
            val staringParams1 = "code" to code
            val staringParams2 = "id" to id
            startActivity<WayBillStartRunActivity>(staringParams,staringParams1,staringParams2)
        }
    }

    //运单报备列表item点击事件
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if(wayBillAdapter.data.size !== 0){
            val wayBillData = wayBillAdapter.data[position]
            val staringParams: Pair<String,Any>
            val id:Int = wayBillData.id

            staringParams = "id" to id
            startActivity<WayBillInfoActivity>(staringParams)
        }
    }


    //订单信息获取成功
    override fun onWayBillSuccess(dataresult: WayBillResponse?){
        // Stops the refresh spinner and shows content before deciding between data, empty and
        // error states.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if(null != dataresult){
            val records = dataresult.list
            val total = dataresult.total
            if(records != null && records.isNotEmpty()){
                // The first page replaces the rows and hides the scroll button, and later pages
                // are appended.
                if(pageNo == page){
                    floatbtn.visibility = View.INVISIBLE
                    wayBillAdapter.setNewData(records)
                }else{
                    wayBillAdapter.addData(records)
                }

                page+=1

                // Compares the server total with the rows held. With a total of 30 and 12 rows
                // after page 1, page becomes 2 and more is allowed; once 30 rows are held, the
                // footer is told after 200 ms that no more remain.
                if(total != wayBillAdapter.data.size){
                    swiperecyclerview.loadMoreFinish(false,true)
                }else{
                    swiperecyclerview.postDelayed({ swiperecyclerview.loadMoreFinish(false,false) },200)

                }
            }else{
                // An empty first page shows the empty state; an empty later page keeps the rows
                // already loaded and tells the footer that no more data remains.
                if(pageNo == page){
                    loadsir.showCallback(EmptyCallback::class.java)
                }else{
                    swiperecyclerview.loadMoreFinish(false,false)
                }
            }
        }else{
            // A null response shows the error state with the generic load-error text.
            loadsir.setCallBack(ErrorCallback::class.java) { context: Context, view: View ->
                view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }

    }

    //获取订单失败
    override fun onWayBillFaild(errorMsg: String){
        // Shows the presenter's message in the error view, which setCallBack fills in before the
        // error state is shown.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context: Context, view: View ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_waybill, menu)

        // Makes the three menu slots visible with the search, organization and add icons.
        menu.findItem(R.id.menuLeft).isVisible = true
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search)
        menu.findItem(R.id.menuCenter).isVisible = true
        menu.findItem(R.id.menuCenter).setIcon(R.drawable.ic_organzie)
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_add)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                startActivity<WayBillAddActivity>()
            }
            R.id.menuLeft -> {
                val staringParams: Pair<String, Any>
                val staringParams2: Pair<String, Any>
                staringParams = "orginzeId" to currentOrginzeId
                staringParams2 = "orginzeName" to currentOrginzeName
                // Search gets the organization id and name as typed extras. The casts from Any
                // match the Int and String values put into the pairs just above.
                val intent = Intent(this, WayBillSerachActivity::class.java).apply {
                    putExtra(staringParams.first as String,staringParams.second as Int)
                    putExtra(staringParams2.first as String,staringParams2.second as String)
                }
                startActivity(intent)
            }
            R.id.menuCenter -> {
                val staringParams: Pair<String,Any>
                staringParams = "orginzeId" to currentOrginzeId
                val staringParams2: Pair<String,Any>
                staringParams2 = "orginzeName" to currentOrginzeName
                // Request code 51 is the one onActivityResult checks for the organization choice.
                startActivityForResult<OrganizeActivity>(51,staringParams,staringParams2)
            }
        }
        // The superclass result is returned after each case, so each case starts its screen and
        // does not consume the event itself.
        return super.onOptionsItemSelected(item)
    }

    //获取机构界面返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 52 with non-null data and extras is accepted. The new name and id then
        // update the subtitle and reload the list from the first page.
        if((requestCode == 51) && (resultCode == 52) && (null != data)){
            val bundle = data.extras
            if(null == bundle){
                return
            }
            // Assumes the organization screen always puts a name; a missing one throws here.
            val orginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeName = orginzeName
            currentOrginzeId = bundle.getInt("selectOrganizeId")

            findViewById<TextView>(R.id.toolbarbottom).text = currentOrginzeName
            loadNetData()
        }
    }

    private fun loadNetData(){
        val params = HashMap<String, String>()
        // Resetting page to pageNo makes a refresh, a retry, an organization change or an event
        // start again at the first page, so onWayBillSuccess replaces the rows rather than
        // appending.
        page = pageNo
        params.put("organizationId",currentOrginzeId.toString())
        LogUtil.e("username-->$username")
        LogUtil.e("timestamp-->$timestamp")
        LogUtil.e("currentOrginzeId-->$currentOrginzeId" )
        //获取运单列表
        mPresenter?.wayBillP(username!!,apiMd5Key!!,timestamp!!,page, 12,params)
    }

    //运单新增、发车或其他运单操作后刷新列表
    @Subscribe
    fun settingEvent(event: BaseEvent) {
        // Only add, start-run and operate events reload the list, and any other BaseEvent
        // delivered here is ignored.
        if((event is AddWayBillEvent) || (event is StartRunEvent) || (event is WayBillOperateEvent)){
            loadNetData()
        }
    }


}
