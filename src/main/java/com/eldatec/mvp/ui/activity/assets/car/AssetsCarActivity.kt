/*
 * Shows a paged list of car assets for one organization, twelve per request, and opens a detail
 * screen when a row is tapped. Credentials are built once when the activity is constructed and
 * reused for every request. Every request goes through mPresenter.assetsCarP, and its result comes
 * back through OnAssetsCarSuccess or OnAssetsCarFaild. Retry, pull-to-refresh, picking an
 * organization and a CarChangeEvent all reset page to pageNo before requesting, so the result
 * replaces the list. Load-more leaves page as it is, so its result is appended.
 */
package com.eldatec.mvp.ui.activity.assets.car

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
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.car.DaggerAssetsCarComponent
import com.eldatec.di.module.assets.car.AssetsCarModule
import com.eldatec.mvp.contract.assets.car.AssetsCarContract
import com.eldatec.mvp.model.entity.AssetsCarResponse
import com.eldatec.mvp.presenter.assets.car.AssetsCarPresenter
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
import com.eldatec.mvp.ui.activity.assets.car.search.AssetsCarSearchConditionActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsCarAdapter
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

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsCarActivity : BaseActivity<AssetsCarPresenter>(), AssetsCarContract.View {
    /**
     * Number of the next page to request; it is advanced after each non-empty result. pageNo stays
     * at 1, and OnAssetsCarSuccess compares the two to tell a first-page response from a later
     * one.
     */
    var page: Int = 1
    var pageNo = 1

    lateinit var assetsCarAdapter: AssetsCarAdapter
    private var footView: DefineLoadMoreView? = null
    lateinit var loadsir: LoadService<Any>

    var currentOrginzeName = ""
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrginzeId = 0
    /**
     * Runs at construction, before initData. Only when the stored "login" flag is true does it
     * read the saved user JSON, take the organization shown first, and sign the request with an
     * MD5 key built from username, token and timestamp. Otherwise these fields keep their
     * defaults.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean){
            timestamp = DateUtils().getTimestamp()
            val user = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = user.username
            val accessToken = user.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, accessToken, timestamp!!)
            currentOrginzeName = user.organizationName
            currentOrginzeId = user.organizationId
        }
    }



    override fun initData(savedInstanceState: Bundle?) {

        // The lambda is LoadSir's reload handler on the wrapped SwipeRefreshLayout. It shows the
        // loading view and requests the first page again.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.swipeRefreshLayout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map = HashMap<String, String>()
            map["carnumber"] = ""
            map["organizeid"] = currentOrginzeId.toString()
             map["mac"] = ""
            map["page"] = page.toString()
            map["isOnline"] = ""
            map["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        SettingUtil.setLoadingColor(this, loadsir)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text =
            toolbar.resources.getString(R.string.cold_chain_car)
        findViewById<TextView>(R.id.toolbarbottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbarbottom).text = currentOrginzeName
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        assetsCarAdapter = AssetsCarAdapter(this, ArrayList())
        // 4 is passed through to the adapter's load-animation setting unchanged.
        assetsCarAdapter.openLoadAnimation(4)
        assetsCarAdapter.setOnItemClickListener(onAdapterItemClickListener)
        findViewById<FloatingActionButton>(R.id.floatbtn).backgroundTintList =
            SettingUtil.getOneColorStateList(this)
        findViewById<FloatingActionButton>(R.id.floatbtn).setOnClickListener {
            // When the last visible row index is 40 or more, the button jumps to the top without
            // animation. Nearer the top it animates the scroll.
            if ((findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= 40) {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).scrollToPosition(0)
            } else
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).smoothScrollToPosition(0)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setColorSchemeColors(
            SettingUtil.getColor(
                this
            )
        )
        // Pull-to-refresh reloads from the first page. The spinner is stopped in both the success
        // and the failure callbacks.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener {
            page = pageNo
            val map = HashMap<String, String>()
            map["carnumber"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        // The trailing lambda requests the current page without resetting it. OnAssetsCarSuccess
        // therefore appends its rows.
        footView = RecyclerViewUtils().initRecyclerView(
            this,
            findViewById(R.id.swiperecyclerview)
        ) {

            val map = HashMap<String, String>()
            map["carnumber"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["page"] = page.toString()
            map["isOnline"] = ""
            map["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).adapter = assetsCarAdapter
        // Ties the floating button's visibility to the scroll position.
        findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).addOnScrollListener(
            object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The button is hidden here once the list cannot scroll further up and shown
                    // again as soon as it can.
                    if (!recyclerView.canScrollVertically(-1)) {
                        findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                    } else {
                        findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE
                    }
                }
            })
        // Initial load. page is still 1 here, so the response replaces the adapter's empty list.
        val map = HashMap<String, String>()
        map["carnumber"] = ""
        map["organizeid"] = currentOrginzeId.toString()
        map["mac"] = ""
        map["isOnline"] = ""
        map["page"] = page.toString()
        map["itemsperpage"] = "12"
        mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)
    }

    private val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (assetsCarAdapter.data.size == 0) {
                return@OnItemClickListener
            } else {
                val data = assetsCarAdapter.data[position]
                // The detail screen receives the asset id under "id" and the car number under
                // "assetName".
                startActivity<AssetsCarDetailActivity>("id" to data.id, "assetName" to data.carNumber)
            }
        }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity as the view of AssetsCarModule, which
        // injects the presenter.
        DaggerAssetsCarComponent
            .builder()
            .appComponent(appComponent)
            .assetsCarModule(AssetsCarModule(this))
            .build()
            .inject(this )
    }
    /**
     * Example with total 30: the first response holds 12 rows, replaces the list, page becomes 2,
     * and 12 ≠ 30 keeps load-more open. The second response appends to 24 and page becomes 3. The
     * third adds 6, making 30, which equals total, so load-more is closed after a 200 ms delay.
     */
    override fun OnAssetsCarSuccess(assetsCarResponse: AssetsCarResponse?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
        loadsir.showSuccess()
        if (assetsCarResponse != null) {
            val data = assetsCarResponse.list
            // total is the server's count across all pages. It is compared with the adapter's
            // size, not with the rows in this response.
            val total = assetsCarResponse.total!!.toInt()
            if (data != null && data.size > 0) {
                // page equals pageNo only for a request that started from the first page. In that
                // case the list is replaced and the back-to-top button is hidden, because the list
                // restarts at its top.
                if (pageNo == page) {
                    findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                    assetsCarAdapter.setNewData(data)
                } else {
                    assetsCarAdapter.addData(data)
                }
                page++
                if (total != assetsCarAdapter.data.size) {
                    // In SwipeRecyclerView the second argument of loadMoreFinish reports whether
                    // more data remains, so true keeps load-more active.
                    findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
                } else {
                    findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed(
                        { findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false) },
                        200
                    )
                }
            } else if (pageNo != page) {
                findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
            } else {
                // An empty first page replaces the whole content with the empty view.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            // A null response body is treated as a load error. The error view's text is set to the
            // loadError string before that view is shown.
            loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
                view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * A failed request stops the refresh spinner and replaces the content with the error view.
     * Tapping that view triggers the reload handler registered in initData.
     */
    override fun OnAssetsCarFaild(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun OnColdCarDeleteSuccess(response: ApiResponse<Any>) {
        // Only status "1" produces the success toast. This handler leaves the list unchanged.
        if (response.status == "1") {
            showToast("删除成功")

        }
    }

    override fun OnColdCarDeleteFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // menuLeft is shown as the search action and menuRight as the organization picker.
        // onOptionsItemSelected routes both.
        menu.findItem(R.id.menuLeft).setVisible(true).setIcon(R.drawable.ic_action_search)
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                // Search opens with the current organization and expects no result back.
                startActivity<AssetsCarSearchConditionActivity>("orginzeId" to currentOrginzeId,"orginzeName" to currentOrginzeName)
            }
            R.id.menuRight -> {
                // Request code 65 is matched in onActivityResult, together with result code 52.
                startActivityForResult<OrganizeActivity>(65,"orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Organization picked in OrganizeActivity: switch to it and reload the first page
        if (requestCode == 65 && resultCode == 52 && data != null) {
            // An intent without extras is ignored.
            val bundle = data.extras ?: return
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            findViewById<TextView>(R.id.toolbarbottom).text = currentOrginzeName
            // Resetting to the first page makes the new organization's rows replace the old ones.
            page = pageNo
            val map = HashMap<String, String>()
             map["carnumber"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)
        }
    }

    /**
     * Any posted CarChangeEvent reloads the first page for the current organization. The event's
     * contents are not read.
     */
    @Subscribe
    fun settingEvent(event: CarChangeEvent) {
        page = pageNo
        val map = HashMap<String, String>()
        map["carnumber"] = ""
        map["organizeid"] = currentOrginzeId.toString()
        map["mac"] = ""
        map["isOnline"] = ""
        map["page"] = page.toString()
        map["itemsperpage"] = "12"
        mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, map)


    }


    /**
     * Layout resource for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_assets_car
}
