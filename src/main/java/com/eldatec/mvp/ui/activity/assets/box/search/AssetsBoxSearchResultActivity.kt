/*
 * Shows a paged list of box assets, filtered by code, mac, online state and organisation taken
 * from the launching intent. Requests go through the injected presenter, whose callbacks
 * OnAssetsBoxSuccess and OnAssetsBoxFaild fill the adapter and switch the LoadSir state. Initial
 * load, retry, pull-to-refresh, load-more and a change of organisation all send the same parameter
 * map. Only the page number differs between them. The page and pageNo pair decides whether a
 * response replaces the list or is appended, and every request reuses the username, timestamp and
 * apiMd5Key computed once when the activity is constructed.
 */
package com.eldatec.mvp.ui.activity.assets.box.search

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
import com.kingja.loadsir.core.Transport
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.box.DaggerAssetsBoxComponent
import com.eldatec.di.module.assets.box.AssetsBoxModule
import com.eldatec.mvp.contract.assets.box.AssetsBoxContract
import com.eldatec.mvp.model.entity.AssetsBoxResponse
import com.eldatec.mvp.model.entity.BoxAssetsList
import com.eldatec.mvp.presenter.assets.box.AssetsBoxPresenter
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity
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

import java.util.HashMap

/**
 * 资产(冰箱)
 */
class AssetsBoxSearchResultActivity : BaseActivity<AssetsBoxPresenter>(), AssetsBoxContract.View {
    /**
     * Footer returned by RecyclerViewUtils.initRecyclerView; only its loading colour is set in
     * this class.
     */
    private var footView: DefineLoadMoreView? = null
    var car: String? = null
    var mac: String? = null
    var isOnline: String? = null
    var orginzeId = 0
    var orginzeName: String? = null
    /**
     * Number of the next page to request. OnAssetsBoxSuccess increments it after each non-empty
     * response, so after the first page arrives it is 2.
     */
    var page: Int = 1
    lateinit var loadsir: LoadService<Any>
    /**
     * Stays 1, since it is only assigned from page right after page is reset to 1. A response that
     * arrives while page equals it counts as a first page and replaces the adapter data; otherwise
     * the data is appended.
     */
    var pageNo = 1
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null
    lateinit var assetsBoxdapter: AssetsBoxAdapter;

    /**
     * Runs at construction, before initData, so every request from this instance carries the same
     * username, timestamp and apiMd5Key. The key is built from the username, the stored token and
     * the timestamp. When the login flag is false, all three stay null.
     */
    init {
        val islogin = MmkvKeyValueMgr.get("login", false) as Boolean
        if(islogin){
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user",""),UserInfo::class.java)
            username = userInfo.username
            val password = userInfo.token
            // This second timestamp replaces the first one, and it is the value passed to
            // apiMd5Key and to every request.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!,password,timestamp!!)
        }
    }
    /**
     * Opens the detail screen with the tapped item's id, and its code under the key assetName. The
     * size check skips the lookup while the adapter holds no items.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, v, position ->
        if (assetsBoxdapter.getData().size != 0) {
            var item: BoxAssetsList = assetsBoxdapter.getData()[position]
            startActivity<AssetsBoxDetailActivity>(
                "id" to item.id,
                "assetName" to item.code
            )
        }
    }

    /**
     * Builds the Dagger component with this view in AssetsBoxModule and injects it, which supplies
     * the mPresenter used by every request below.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBoxComponent
            .builder()
            .appComponent(appComponent)
            .assetsBoxModule(AssetsBoxModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_box
    }

    /**
     * The extras keys must match those the caller puts in the intent. LoadSir is registered before
     * the first request because both presenter callbacks use loadsir.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            car = bundle.getString("code")
            mac = bundle.getString("mac")
            isOnline = bundle.getString("isOnline")
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }
        // LoadSir wraps mAllView. The listener runs when the user taps a shown callback view, such
        // as the error view, to retry.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.mAllView), Callback.OnReloadListener {
            //点击重试时触发的操作
            loadsir.showCallback(LoadingCallback::class.java);
            // Same as refresh: page is reset to 1 and pageNo is synced to it so the response
            // replaces the list instead of appending.
            page = 1;
            pageNo = page;
            val params = HashMap<String, String>()
            params["code"] = car!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = "$orginzeId"
            params["page"] = "$page"
            // Every request asks for 12 items, and the success handler compares the accumulated
            // count with the server total to decide when loading more stops.
            params["itemsperpage"] = "12"
            if (mPresenter != null)
                mPresenter!!.assetsBoxP(username!!,apiMd5Key!!,timestamp!!, params)
        })
        SettingUtil.setLoadingColor(this,loadsir)
        val mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        mToolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        // The toolbar's own title is blanked and the refrigerator string goes into the custom
        // title view. The view below it shows the organisation name from the extras.
        toolbarTitle.text = findViewById<Toolbar>(R.id.toolbar).resources.getString(R.string.refrigerator)
        val toolbarDes = findViewById<TextView>(R.id.toolbarbottom)
        toolbarDes.visibility = View.VISIBLE
        toolbarDes.text = orginzeName.toString()
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { finish() }
        // Starts empty; OnAssetsBoxSuccess fills it with setNewData or addData.
        assetsBoxdapter = AssetsBoxAdapter(this, arrayListOf())
        assetsBoxdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)
        //设置列表点击事件
        assetsBoxdapter?.setOnItemClickListener(onAdapterItemClickListener)
        val swiperecyclerview = findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        val floatingActionButton = findViewById<FloatingActionButton>(R.id.floatbtn)
        floatingActionButton.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatingActionButton.setOnClickListener {
            // Rows are read from the last visible position. For example, at row 45 the list jumps
            // straight to the top, while at row 10 it scrolls there with animation.
            val layoutManager = swiperecyclerview.getLayoutManager() as LinearLayoutManager
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            if (lastPosition >= 20 * 2) { //如果显示的item大于等于40 则直接滚动到顶部
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        //刷新监听。
        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // page is reset to 1 and pageNo is set to it, so a pull-to-refresh asks for the first
            // page and its result is treated as a first page, replacing the list.
            page = 1;
            pageNo = page;
            val params = HashMap<String, String>()
            params["organizeid"] = "$orginzeId"
            params["code"] = car!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = "$orginzeId"
            params["page"] = "$page"
            params["itemsperpage"] = "12"
            if (mPresenter != null)
                mPresenter!!.assetsBoxP(username!!,apiMd5Key!!,timestamp!!,params)
        })
        //设置RecyclerView的显示模式
        val recyclerViewUtils = RecyclerViewUtils()
        // The load-more callback sends the current page without resetting it. With page 2 and
        // pageNo 1, the response is therefore appended.
        footView = recyclerViewUtils
            .initRecyclerView(this, swiperecyclerview, {
                val params = HashMap<String, String>()
                params["code"] = car!!
                params["mac"] = mac!!
                params["isOnline"] = isOnline!!
                params["organizeid"] = "$orginzeId"
                params["page"] = "$page"
                params["itemsperpage"] = "12"
                if (mPresenter != null)
                    mPresenter!!.assetsBoxP(username!!,apiMd5Key!!,timestamp!!,params)
            })
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        swiperecyclerview.adapter = assetsBoxdapter
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden once the list reaches the top. Elsewhere it is shown.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE;
                } else {
                    findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE;
                }
            }
        })
        // Initial request: page and pageNo are both 1 here, so the result fills the list as a
        // first page.
        val params = HashMap<String, String>()
        params["code"] = car!!
        params["mac"] = mac!!
        params["isOnline"] = isOnline!!
        params["organizeid"] = "$orginzeId"
        params["page"] = "$page"
        params["itemsperpage"] = "12"
        if (mPresenter != null)
            mPresenter!!.assetsBoxP(username!!,apiMd5Key!!,timestamp!!,params)
    }

    /**
     * Stops the refresh spinner and shows the content layer, then stores or appends the list. For
     * example, with a total of 30, responses of 12, 12 and 6 items bring the adapter to 12, 24 and
     * 30 items. The first two report more data, and the third, which equals the total, ends
     * load-more after 200 ms, leaving page at 4.
     */
    override fun OnAssetsBoxSuccess(assetsCarResponse: AssetsBoxResponse) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess();
        val carList = assetsCarResponse.list
        val carTotal = assetsCarResponse.total!!
        if (carList != null && carList.size > 0) {
            if (pageNo == page) {
                // A first-page result hides the button, as the scroll listener does when the list
                // is at its top.
                findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE;
                assetsBoxdapter!!.setNewData(carList)
            } else {
                assetsBoxdapter!!.addData(carList)
            }
            page++
            if (assetsBoxdapter!!.data.size != carTotal) {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
            } else {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed(Runnable { findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false) }, 200)
            }
        } else if (pageNo != page) {
            findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
        } else {
            // An empty first page shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java);
        }
    }

    /**
     * Sets the loadError text on a view holding R.id.error_text, the same work the Transport in
     * OnAssetsBoxFaild does inline.
     */
    private fun showLoadError(context: Context?, view: View) {
        val error_text = view.findViewById<View>(R.id.error_text) as TextView
        error_text.text = this.resources.getString(R.string.loadError);
    }

    /**
     * Stops the refresh spinner first, so a failed pull-to-refresh does not keep spinning. The
     * Transport sets the error view's text before the error callback is shown; that text always
     * comes from R.string.loadError.
     */
    override fun OnAssetsBoxFaild(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess();
        loadsir.setCallBack(ErrorCallback::class.java, Transport { context, view -> //加载错误页面的事件
            val error_text = view.findViewById<View>(R.id.error_text) as TextView
            error_text.text = resources.getString(R.string.loadError);
        })
        loadsir.showCallback(ErrorCallback::class.java);
    }

    /**
     * Hides the left menu item and shows the right one with the organisation icon, which opens the
     * organisation picker.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false);
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Request code 76 is the one onActivityResult checks; the current id and name are
            // passed so the picker can start from them.
            startActivityForResult<OrganizeActivity>(
                76,
                "orginzeId" to orginzeId,
                "orginzeName" to orginzeName
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 52 for request 76 with extras is handled. The picker must return
        // selectOrganizeName and selectOrganizeId.
        if (requestCode == 76 && resultCode == 52 && data != null) {
            val bundle = data.extras
            if(bundle==null)
                return
            orginzeName = bundle.getString("selectOrganizeName")!!
            orginzeId = bundle.getInt("selectOrganizeId")
            findViewById<TextView>(R.id.toolbarbottom).text = orginzeName
            // pageNo is always 1, so this resets page to 1. The response then replaces the list
            // with the newly selected organisation's first page.
            page = pageNo;
            val params = HashMap<String, String>()
            params["code"] = car!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = "$orginzeId"
            params["page"] = "$page"
            params["itemsperpage"] = "12"
            if (mPresenter != null)
                mPresenter!!.assetsBoxP(username!!,apiMd5Key!!,timestamp!!,params)
        }
    }
}
