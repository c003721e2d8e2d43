/*
 * Shows a paged list of refrigerator assets filtered by code, MAC, online flag and organization,
 * which arrive as intent extras, and fetches each page through the presenter. The first load,
 * pull-to-refresh, the LoadSir reload, load-more and an organization change all build the same
 * parameter map with 12 items per page and call assetsRefrigeratorP with credentials prepared when
 * the activity is constructed. Results return through OnAssetsRefrigeratorSuccess or
 * OnAssetsRefrigeratorFaild. The field page is the shared cursor: it is reset to pageNo before a
 * first-page request and advanced after each non-empty page. Tapping a row opens the detail
 * screen, and the right menu item picks another organization and reloads from page 1.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.search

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
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.refrigerator.DaggerAssetsRefrigeratorComponent
import com.eldatec.di.module.assets.refrigerator.AssetsRefrigeratorModule
import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract
import com.eldatec.mvp.model.entity.AssetsRefrigeratorList
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse
import com.eldatec.mvp.presenter.assets.refrigerator.AssetsRefrigeratorPresenter
import com.eldatec.mvp.ui.activity.assets.refrigerator.detail.AssetsRefrigeratorDetailActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsRefrigeratorAdapter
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

/**
 * @desc 冰箱搜索
 */
class AssetsRefrigeratorSearchResultActivity :BaseActivity<AssetsRefrigeratorPresenter>(),AssetsRefrigeratorContract.View{
    /**
     * Number of the next page to request; it is sent as "page" and compared with pageNo to tell a
     * first page from an appended one.
     */
    var page: Int = 1
    /**
     * First page number; nothing shown changes it, so page is reset to it whenever the list
     * restarts.
     */
    var pageNo = 1

    /**
     * Sent as "organizeid" and replaced by the organization picker's result.
     */
    var orginzeId:Int = 0  //机构id
    var orginzeName:String? = null

    /**
     * Filter values copied from the intent extras; every request dereferences them with !!, so
     * they must be set before any load.
     */
    var code:String? = null
    var mac:String? = null
    var isOnline:String? = null
    /**
     * Load-more footer returned by RecyclerViewUtils, recoloured to match the theme.
     */
    private var footView: DefineLoadMoreView? = null

    lateinit var assetsRefrigeratorAdapter: AssetsRefrigeratorAdapter
    lateinit var loadsir: LoadService<Any>

    var username: String? = null
    var timestamp : String? = null
    var apiMd5Key:String? = null
    /**
     * Runs at construction, before initData, and only when the stored "login" flag is true: it
     * parses the stored user JSON, takes the username and token, and signs them with a timestamp
     * via apiMd5Key. The timestamp field is assigned twice; the second value is the one signed and
     * the one sent with every request.
     */
    init {
        val  login = MmkvKeyValueMgr.get("login",false)!!
        if (login){
            val dateUtils = DateUtils()
            timestamp = dateUtils.getTimestamp()
            val gson = Gson()
            val result = MmkvKeyValueMgr.get("user","")
            val userInfo = gson.fromJson<UserInfo>(result,UserInfo::class.java)
            username = userInfo.username
            val token =  userInfo.token
            val dateUtils1 = DateUtils()
            timestamp = dateUtils1.getTimestamp()
            val md5Utils = Md5Utils()
            apiMd5Key = md5Utils.apiMd5Key(username!!,token,timestamp!!)
        }
    }

    /**
     * Builds the Dagger component with this activity as the contract view, which injects
     * mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsRefrigeratorComponent
                .builder()
                .appComponent(appComponent)
                .assetsRefrigeratorModule(AssetsRefrigeratorModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_refrigerator

    /**
     * Reads the filter extras, wires the loading states, toolbar, list, button and refresh
     * handlers, then issues the first request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.extras != null){
            val extras = intent.extras
            code = extras!!.getString("code")
            mac = extras.getString("mac")
            isOnline = extras.getString("isOnline")
            orginzeId = extras.getInt("orginzeId")
            orginzeName = extras.getString("orginzeName")
        }

        // LoadSir wraps the swipe layout so that loading, empty and error screens replace it;
        // tapping a retry screen shows loading and requests page 1 again.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.swipeRefreshLayout), Callback.OnReloadListener {
            loadsir.showCallback(LoadingCallback::class.java)
            // Resetting the cursor makes OnAssetsRefrigeratorSuccess replace the list instead of
            // appending to it.
            page = pageNo

            val map = HashMap<String, String>()
            map["code"] =code!!
            map["mac"] =mac!!
            map["isOnline"] =isOnline!!
            map["organizeid"] =orginzeId.toString()
            map["page"] =page.toString()
            map["itemsperpage"] ="12"
            mPresenter?.assetsRefrigeratorP(username!!,apiMd5Key!!,timestamp!!,map)
        })
        SettingUtil.setLoadingColor(this,loadsir)

        val tb_main = findViewById<Toolbar>(R.id.toolbar)
        tb_main.title = ""
        // The toolbar's own title is blanked and the text is shown in the layout's title view,
        // with the organization name in the line below.
        findViewById<TextView>(R.id.toolbarTitle).text = tb_main.resources.getString(R.string.refrigerated_cabinet)
        findViewById<TextView>(R.id.toolbarbottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbarbottom).text = orginzeName.toString()
        setSupportActionBar(tb_main)
        tb_main.setNavigationIcon(R.drawable.ic_left)
        tb_main.setNavigationOnClickListener { finish() }

        assetsRefrigeratorAdapter = AssetsRefrigeratorAdapter(this, arrayListOf())
        // A list mode of 0 turns item animation off; any other value is passed on as the animation
        // type.
        if (SettingUtil.getListMode(this) != 0)
            assetsRefrigeratorAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        else
            assetsRefrigeratorAdapter.closeLoadAnimation()
        assetsRefrigeratorAdapter.onItemClickListener = onAdapterItemClickListener

        val recyclerView = findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        val floatbtn = findViewById<FloatingActionButton>(R.id.floatbtn)
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        // Scrolls back to the top: from far down (last visible position 40 or more, e.g. 55) it
        // jumps at once; closer (e.g. 20) it scrolls smoothly.
        floatbtn.setOnClickListener {
            val manager = recyclerView.layoutManager
            val lastVisibleItem = (manager as LinearLayoutManager).findLastVisibleItemPosition()
            if (lastVisibleItem >= 40)
                recyclerView.scrollToPosition(0)
            else {
                recyclerView.smoothScrollToPosition(0)
            }
        }

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Pull-to-refresh restarts from page 1 with the current filters.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            val map = HashMap<String, String>()
            map["code"] =code!!
            map["mac"] =mac!!
            map["isOnline"] =isOnline!!
            map["organizeid"] =orginzeId.toString()
            map["page"] =page.toString()
            map["itemsperpage"] ="12"
            mPresenter?.assetsRefrigeratorP(username!!,apiMd5Key!!,timestamp!!,map)
        }

        val recyclerViewUtils = RecyclerViewUtils()
        // The load-more callback does not reset page, so it requests the page after the last one
        // loaded, e.g. page 2 after the first success.
        footView = recyclerViewUtils.initRecyclerView(this, recyclerView) {
            val map = HashMap<String, String>()
            map["code"] =code!!
            map["mac"] =mac!!
            map["isOnline"] =isOnline!!
            map["organizeid"] =orginzeId.toString()
            map["page"] =page.toString()
            map["itemsperpage"] ="12"
            mPresenter?.assetsRefrigeratorP(username!!,apiMd5Key!!,timestamp!!,map)
        }
        footView?.setLoadViewColor(SettingUtil.getOneColorStateList(this))

        recyclerView.adapter = this.assetsRefrigeratorAdapter
        // The button is hidden while the list cannot scroll further up, i.e. it is already at the
        // top.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //检测到顶部
                if (!recyclerView.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })


        // Initial request; page is still 1 here.
        val map = HashMap<String, String>()
        map["code"] =code!!
        map["mac"] =mac!!
        map["isOnline"] =isOnline!!
        map["organizeid"] =orginzeId.toString()
        map["page"] =page.toString()
        map["itemsperpage"] ="12"
        mPresenter?.assetsRefrigeratorP(username!!,apiMd5Key!!,timestamp!!,map)
    }

    /**
     * Clears the refresh spinner and the loading screen, then merges the returned page into the
     * adapter.
     */
    override fun OnAssetsRefrigeratorSuccess(assetsRefrigeratorResponse: AssetsRefrigeratorResponse) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        loadsir.showSuccess()
        val list = assetsRefrigeratorResponse.list
        val total = assetsRefrigeratorResponse.total
        // A null or empty first page switches the whole screen to the empty state; a later one
        // ends loading more.
        if (list !=null && list.size > 0){
            // A first page replaces the adapter data and hides the top button; any later page is
            // appended.
            if (pageNo == page) {
                findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                assetsRefrigeratorAdapter.setNewData(list)
            } else
                assetsRefrigeratorAdapter.addData(list)
                // This runs for every non-empty page, whichever branch ran above: after a first
                // page of 12, page goes from 1 to 2.
                page += 1
                // More remains while the server total differs from the items held: with total 30,
                // 24 loaded means more pages, and 30 loaded ends load-more after a 200 ms delay.
                if (total != assetsRefrigeratorAdapter.data.size)
                    findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
                else
                    findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed({
                        findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
                    }, 200)
        }else if (pageNo != page){
            findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
        }else{
            // An empty first page replaces the list with the empty screen.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing its id and name; it does nothing if the
     * adapter holds no data.
     */
    private val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            var zxAssets: AssetsRefrigeratorList
            if (assetsRefrigeratorAdapter.data.size !=0)
                zxAssets = assetsRefrigeratorAdapter.data[position]
            else
                return@OnItemClickListener

            startActivity<AssetsRefrigeratorDetailActivity>("id" to zxAssets.id,"assetName" to zxAssets.name)

        }

    /**
     * Fills the error screen's text view when LoadSir shows ErrorCallback.
     */
    private fun showLoadErrorText(context: Context, v: View) {
        v.findViewById<TextView>(R.id.error_text).text =resources.getString(R.string.loadError)
    }

    /**
     * Failure leaves page unchanged, so load-more retries the same page, while the error screen's
     * retry goes back to page 1.
     */
    override fun OnAssetsRefrigeratorFaild(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, v -> showLoadErrorText(context, v) }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Reuses the shared menu, hiding the left item and turning the right one into the organization
     * button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Request code 78 is the one onActivityResult accepts; the current organization is
            // passed so the picker can preselect it.
            startActivityForResult<OrganizeActivity>(78,"orginzeId" to orginzeId,"orginzeName" to orginzeName)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Accepts only request 78 with result code 52 and non-null extras; it then switches the
     * organization, updates the subtitle and reloads from page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 78 && resultCode == 52){
            if (data ==null) return
            val bundle = data.extras ?:return

            // The name extra is dereferenced with !!, so the picker must return
            // "selectOrganizeName" along with "selectOrganizeId".
            orginzeName= bundle.getString("selectOrganizeName")!!
            orginzeId= bundle.getInt("selectOrganizeId")
            findViewById<TextView>(R.id.toolbarbottom).text = orginzeName

            page = pageNo
            val map = HashMap<String, String>()
            map["code"] =code!!
            map["mac"] =mac!!
            map["isOnline"] =isOnline!!
            map["organizeid"] =orginzeId.toString()
            map["page"] =page.toString()
            map["itemsperpage"] ="12"
            mPresenter?.assetsRefrigeratorP(username!!,apiMd5Key!!,timestamp!!,map)
        }
    }
}
