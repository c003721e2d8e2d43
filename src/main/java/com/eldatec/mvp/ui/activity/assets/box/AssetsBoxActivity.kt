/*
 * Shows a paged list of asset boxes for one organization, fetched through the presenter into a
 * swipe-refreshable recycler view wrapped by a LoadSir load service. The init block reads the
 * stored login once, building the username, signed key and timestamp that every request reuses
 * with a page size of 12. The initial load, LoadSir reload, pull-to-refresh, load-more and
 * organization change all call assetsBoxP. Replies arrive in OnAssetsBoxSuccess or
 * OnAssetsBoxFaild, where comparing page with pageNo decides between replacing and appending rows.
 * The toolbar menu opens a search screen and an organization picker, whose result reloads the list
 * from the first page.
 */
package com.eldatec.mvp.ui.activity.assets.box

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.box.DaggerAssetsBoxComponent
import com.eldatec.di.module.assets.box.AssetsBoxModule
import com.eldatec.mvp.contract.assets.box.AssetsBoxContract
import com.eldatec.mvp.model.entity.AssetsBoxResponse
import com.eldatec.mvp.presenter.assets.box.AssetsBoxPresenter
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity
import com.eldatec.mvp.ui.activity.assets.box.search.AssetsBoxSearchConditionActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsBoxAdapter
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

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsBoxActivity : BaseActivity<AssetsBoxPresenter>(), AssetsBoxContract.View {

    /**
     * Next page to request: reset to pageNo for a fresh load and incremented after each non-empty
     * reply, so it is 2 once the first page has arrived.
     */
    var page = 1
    /**
     * First page number; page == pageNo marks a reply as a fresh list rather than a load-more
     * page.
     */
    var pageNo = 1
    /**
     * These three are filled only when the login flag is set; every request passes them with !!,
     * so this screen expects a logged-in user.
     */
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null
    /**
     * Organization shown under the toolbar title and sent as organizeid; starts from the stored
     * user and is replaced by a picker result.
     */
    var currentOrginzeName = ""
    var currentOrginzeId:Int = 0
    /**
     * Load-more footer returned by initRecyclerView, tinted with the theme color.
     */
    private var footView: DefineLoadMoreView? = null

    /**
     * Runs at construction, so the credentials exist before initData sends its first request.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin){
            var timeStamp = DateUtils().getTimestamp()
            val userStr = MmkvKeyValueMgr.get("user","")
            // The stored user is JSON, parsed with Gson into UserInfo.
            val userInfo = Gson().fromJson(userStr, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timeStamp = DateUtils().getTimestamp()
            // The key is built from username, token and this timestamp, and both are stored so
            // every later request sends the same signed pair.
            val md5Key = Md5Utils().apiMd5Key(username!!,token,timeStamp)
            apiMd5Key = md5Key
            timestamp = timeStamp
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
    }
    /**
     * Builds the Dagger component with a module wrapping this view and injects into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBoxComponent
            .builder()
            .appComponent(appComponent)
            .assetsBoxModule(AssetsBoxModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The lambda runs when LoadSir asks for a reload: it shows the loading view and restarts
        // from the first page.
        loadsir = LoadSir.getDefault().register(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            // Same query as every request here: blank code, mac and isOnline, the current
            // organization id, the page and 12 items per page.
            val value = HashMap<String,String>()
            value["code"] = ""
            value["mac"] = ""
            value["organizeid"] = currentOrginzeId.toString()
            value["page"] = page.toString()
            value["isOnline"] = ""
            value["itemsperpage"] ="12"
            mPresenter?.assetsBoxP(username!!, apiMd5Key!!, timestamp!!,value)
        }
        SettingUtil.setLoadingColor(this,loadsir)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        // The built-in title is cleared so the separate toolbarTitle view carries the label, with
        // the organization name below it.
        myToolbar.setTitle("")
        findViewById<TextView>(R.id.toolbarTitle).text = myToolbar.resources.getString(R.string.refrigerator)
        findViewById<TextView>(R.id.toolbarbottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbarbottom).text=currentOrginzeName
        setSupportActionBar(myToolbar)
        myToolbar.setNavigationOnClickListener { finish()}
        myToolbar.setNavigationIcon(R.drawable.ic_left)

        // Starts empty; rows come only from OnAssetsBoxSuccess.
        assetsBoxdapter = AssetsBoxAdapter(this, ArrayList())
        assetsBoxdapter.setOnItemClickListener(onAdapterItemClickListener)
        assetsBoxdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)
        findViewById<FloatingActionButton>(R.id.floatbtn).setBackgroundTintList(SettingUtil.getOneColorStateList(this))

        findViewById<FloatingActionButton>(R.id.floatbtn).setOnClickListener {  //悬浮按钮点击事件
            var layoutManager:LinearLayoutManager =findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).layoutManager as LinearLayoutManager
            // For example, with item 45 as the last visible row the list jumps to the top; with
            // item 10 it scrolls smoothly.
            var position = layoutManager.findLastVisibleItemPosition()
            // far down the list: jump instead of a long smooth scroll
            if (position >= 40){
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).scrollToPosition(0)
            } else{
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).smoothScrollToPosition(0)
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(SettingUtil.getColor(this))

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Pull-to-refresh restarts from pageNo so the reply replaces the list.
                page = pageNo
                val value = HashMap<String,String>()
                value["code"] = ""
                value["mac"] = ""
                value["organizeid"] = currentOrginzeId.toString()
                value["page"] = page.toString()
                value["isOnline"] = ""
                value["itemsperpage"] ="12"
                mPresenter?.assetsBoxP(username!!, apiMd5Key!!, timestamp!!,value)
            }

        })
        // Load-more does not reset page, so it requests the value left by the last success, e.g.
        // page 2 after the first reply.
        footView =   RecyclerViewUtils().initRecyclerView(this,findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)) {
            val value = HashMap<String,String>()
            value["code"] = ""
            value["mac"] = ""
            value["organizeid"] = currentOrginzeId.toString()
            value["page"] = page.toString()
            value["isOnline"] = ""
            value["itemsperpage"] ="12"
            mPresenter?.assetsBoxP(username!!, apiMd5Key!!, timestamp!!,value)
        }.also { it.setLoadViewColor(SettingUtil.getOneColorStateList(this)) }

        findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).adapter = assetsBoxdapter
        findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden once the list reaches the top and shown again when it
                // scrolls away from the top.
                if (!findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).canScrollVertically(-1)) {
                    findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                } else {
                    findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE
                }
            }
        })
        // First load uses page as initialized, which equals pageNo.
        val value = HashMap<String,String>()
        value["code"] = ""
        value["mac"] = ""
        value["organizeid"] = currentOrginzeId.toString()
        value["page"] = page.toString()
        value["isOnline"] = ""
        value["itemsperpage"] ="12"
        mPresenter?.assetsBoxP(username!!, apiMd5Key!!, timestamp!!,value)

    }
    /**
     * Stops the refresh spinner and shows content before handling the rows, so every outcome
     * leaves the spinner off.
     */
    override fun OnAssetsBoxSuccess(assetsCarResponse: AssetsBoxResponse) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        loadsir.showSuccess()
        val data = assetsCarResponse.list
        val listTotal = assetsCarResponse.total
        if (data != null && data.size > 0) {
            if (page == pageNo) {
                // A fresh list starts at the top, where the scroll listener would hide the button
                // anyway.
                findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                assetsBoxdapter.setNewData(data)
            } else {
                assetsBoxdapter.addData(data)
            }
            // Advanced only on a non-empty reply, so an empty page is asked for again on the next
            // load-more.
            page++
            if (listTotal != assetsBoxdapter.data.size) {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
            } else {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed({
                    findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
                }, 200)
            }
        } else if (page != pageNo) {
            findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
        } else {
            // An empty first-page response shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java)
        }

    }

    /**
     * Switches to the error view with its text set to the loadError string; the reload lambda from
     * initData retries from the first page.
     */
    override fun OnAssetsBoxFaild(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view -> view.findViewById<TextView>(R.id.error_text).text=resources.getString(R.string.loadError) }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Both slots of the shared menu are shown: search on the left, organization picker on the
     * right.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = true
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search)
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuLeft->{
                // Search starts from the current organization.
                startActivity<AssetsBoxSearchConditionActivity>("orginzeId" to currentOrginzeId,"orginzeName" to
                        currentOrginzeName)
            }
            R.id.menuRight->{
                // Request code 66 is the one onActivityResult checks for.
                startActivityForResult<OrganizeActivity>(66,"orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            }
            else->{

            }
        }
        // Both items fall through to the superclass result.
        return super.onOptionsItemSelected(item)
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_box
    }

    //接受机构选择结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 66 with result 52 is handled; a missing intent or missing extras leaves the
        // screen unchanged.
        if (requestCode == 66 && resultCode == 52) {
            if(null == data){
                return
            }
            val bundle = data.extras
            if(null == bundle){
                return
            }
            currentOrginzeName =  bundle.getString("selectOrganizeName")!!
            // Bundle.getInt yields 0 when the key is absent.
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            findViewById<TextView>(R.id.toolbarbottom).text = currentOrginzeName
            // A new organization reloads from the first page, so its reply replaces the old rows.
            page = pageNo
            val value = HashMap<String,String>()
            value["code"] = ""
            value["mac"] = ""
            value["isOnline"] = ""
            value["organizeid"] = currentOrginzeId.toString()
            value["page"] = page.toString()
            value["itemsperpage"] ="12"
            mPresenter?.assetsBoxP(username!!, apiMd5Key!!, timestamp!!,value)
        }
    }
    /**
     * Assigned in initData; the item click listener reads it.
     */
    lateinit var assetsBoxdapter: AssetsBoxAdapter
    //rv的OnItemClickListener点击事件
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if(assetsBoxdapter!!.data.size==0){
            return@OnItemClickListener
        }
        val assetItem = assetsBoxdapter!!.data[position]
        // The detail screen gets the row id, with its code passed as assetName.
        startActivity<AssetsBoxDetailActivity>("id" to assetItem.id,"assetName" to assetItem.code)
    }
    /**
     * Assigned in initData and used by both reply callbacks to switch between loading, content,
     * empty and error views.
     */
    lateinit var loadsir: LoadService<Any>
}
