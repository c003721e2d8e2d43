/*
 * Shows a paged list of vehicle assets, filtered by the car number, mac, online flag and
 * organization passed in the launching intent. From the list the user can open one vehicle's
 * detail or pick a different organization. Every fetch builds the same parameter map and calls the
 * presenter's assetsCarP, which answers through OnAssetsCarSuccess or OnAssetsCarFaild. The page
 * field is the shared cursor: it is reset to pageNo before a first-page load and advanced after
 * each non-empty result. LoadSir wraps the swipe layout and switches it between the loading,
 * empty, error and content views.
 */
package com.eldatec.mvp.ui.activity.assets.car.search

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.car.DaggerAssetsCarComponent
import com.eldatec.di.module.assets.car.AssetsCarModule
import com.eldatec.mvp.contract.assets.car.AssetsCarContract
import com.eldatec.mvp.model.entity.AssetsCarResponse
import com.eldatec.mvp.presenter.assets.car.AssetsCarPresenter
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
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

import kotlinx.android.synthetic.main.activity_assets_car.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Serves as the View of AssetsCarContract; mPresenter is supplied by the Dagger injection in
 * setupActivityComponent.
 */
class AssetsCarSearchResultActivity : BaseActivity<AssetsCarPresenter>(), AssetsCarContract.View {

    lateinit var assetsCarAdapter: AssetsCarAdapter
    lateinit var loadsir: LoadService<Any>
    private var footView: DefineLoadMoreView? = null
    /**
     * Holds the next page to request. Starting at 1, it becomes 2 after the first non-empty
     * result, so the next load-more sends page=2.
     */
    var page = 1
    /**
     * Fixed first-page number; comparing page against it tells a refresh apart from a load-more.
     */
    var pageNo = 1

    var mac: String? = null
    var isOnline: String? = null
    var carnumber: String? = null
    var orginzeId = 0
    var orginzeName: String? = null
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData, and only when the stored login flag is set. It parses
     * the stored user JSON and derives apiMd5Key from the username, token and timestamp. These
     * values are computed once and reused by every request this activity makes.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val password = userInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, password, timestamp!!)

        }
    }

    /**
     * Returns the layout id for the base class to inflate.
     */
    public override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_car
    }

    /**
     * Builds the component with a module that wraps this view, then injects the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsCarComponent
                .builder()
                .appComponent(appComponent)
                .assetsCarModule(AssetsCarModule(this))
                .build()
                .inject(this)
    }

    public override fun initData(savedInstanceState: Bundle?) {
        // Every request map uses carnumber, mac and isOnline with !!, so all three extras must be
        // present.
        intent.extras?.let {
            carnumber = it.getString("carnumber")
            isOnline = it.getString("isOnline")
            mac = it.getString("mac")
            // getInt yields 0 when the extra is absent.
            orginzeId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")

        }

        //loadsir注册body
        loadsir = LoadSir.getDefault().register(swipeRefreshLayout) { _ ->
            loadsir.showCallback(LoadingCallback::class.java) //刷新，先展示loadingView
            // LoadSir reload callback, fired when the registered layout asks for a reload; it
            // shows the loading view and then refetches the first page.
            page = pageNo //设置成第一页
            val params = HashMap<String, String>()
            params["carnumber"] = carnumber!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = orginzeId.toString()
            params["page"] = page.toString()
            // Page size is 12; OnAssetsCarSuccess compares the server total against the rows
            // loaded so far.
            params["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, params)//网络请求

        }.apply { SettingUtil.setLoadingColor(this@AssetsCarSearchResultActivity, this) }
        //toolbar 设置
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.cold_chain_car)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = orginzeName.toString()
        // Makes the toolbar the action bar so the menu built in onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { _ -> finish() }

        assetsCarAdapter = AssetsCarAdapter(this, ArrayList())
        assetsCarAdapter.openLoadAnimation(4)
        assetsCarAdapter.onItemClickListener = onAdapterItemClickListener
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this@AssetsCarSearchResultActivity)
        floatbtn.setOnClickListener {
            val linearLayoutManager = swiperecyclerview.layoutManager as LinearLayoutManager
            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
            // Past row 40 the list jumps straight to the top instead of animating a long smooth
            // scroll.
            if (lastItem >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this@AssetsCarSearchResultActivity))//设置进度动画的颜色
        // Pull-to-refresh resets to the first page, so the next success replaces the rows rather
        // than appending to them.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo //设置成第一页
            val params = HashMap<String, String>()
            params["carnumber"] = carnumber!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = orginzeId.toString()
            params["page"] = page.toString()
            params["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, params)//网络请求

        }
        // Load-more callback; it leaves page as is, so it requests the page already advanced by
        // the previous success.
        RecyclerViewUtils().initRecyclerView(this@AssetsCarSearchResultActivity, swiperecyclerview) {
            val params = HashMap<String, String>()
            params["carnumber"] = carnumber!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = orginzeId.toString()
            params["page"] = page.toString()
            params["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, params)//网络请求
        }?.apply {
            this.setLoadViewColor(SettingUtil.getOneColorStateList(this@AssetsCarSearchResultActivity))
            footView = this

            swiperecyclerview.adapter = assetsCarAdapter
            swiperecyclerview.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 已滑到顶部时隐藏回到顶部按钮
                    if (!swiperecyclerview.canScrollVertically(-1)) {
                        // Hidden when the list cannot scroll up any further, which means it is
                        // already at the top.
                        floatbtn.visibility = View.INVISIBLE
                    } else {
                        floatbtn.visibility = View.VISIBLE
                    }
                }
            })
        }
        // Initial request, with page still at 1.
        val params = HashMap<String, String>()
        params["carnumber"] = carnumber!!
        params["mac"] = mac!!
        params["isOnline"] = isOnline!!
        params["organizeid"] = orginzeId.toString()
        params["page"] = page.toString()
        params["itemsperpage"] = "12"
        mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, params)//网络请求

    }

    /**
     * Skips clicks when the list is empty, then opens the detail screen with the row's id and car
     * number.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (assetsCarAdapter.data.size != 0) {
            val asCarInfo = assetsCarAdapter.data[position]

            startActivity<AssetsCarDetailActivity>(
                    "id" to asCarInfo.id,
                    "assetName" to asCarInfo.carNumber)
        }
    }

    /**
     * Stops the refresh spinner and shows content, then decides between replace, append,
     * end-of-list, empty and error.
     */
    override fun OnAssetsCarSuccess(assetsCarResponse: AssetsCarResponse?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if (assetsCarResponse != null) {
            val assetsCars = assetsCarResponse.list
            val total = assetsCarResponse.total
            if (null != assetsCars && assetsCars.size > 0) {//表示有车辆数据
                // When page still equals pageNo this was a first-page load, so the rows are
                // replaced and the back-to-top button is hidden.
                if (pageNo == page) { //第一页
                    floatbtn.visibility = View.INVISIBLE
                    assetsCarAdapter.setNewData(assetsCars) //刷新数据
                } else {//加载更多
                    assetsCarAdapter.addData(assetsCars) //加载数据
                }
                // Advances the cursor only after rows arrive.
                page++
                if (total != assetsCarAdapter.data.size) {//表示当前分页还存在下页,可以进行加载操作
                    // More pages remain while the loaded count differs from total. With total 30:
                    // after page 1 there are 12 rows, so more remain; after page 3 there are 30
                    // rows, so loading stops.
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    swiperecyclerview.postDelayed({ swiperecyclerview.loadMoreFinish(false, false) }, 200)
                }
            } else if (pageNo != page) {
                // An empty page during load-more ends loading and keeps the existing rows.
                swiperecyclerview.loadMoreFinish(false, false)
            } else {//表示没有车辆数据,显示数据为空
                // An empty first page shows the empty view.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {//显示加载失败的页面
            // A null response is handled like a failure: the error text is set, then the error
            // view is shown.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                val errorText = view.findViewById<TextView>(R.id.error_text)
                errorText.text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Stops the spinner and shows the error view with the load-error text; page is left unchanged.
     */
    override fun OnAssetsCarFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorText = view.findViewById<TextView>(R.id.error_text)
            errorText.text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Delete results from the shared contract need no handling on this screen.
     */
    override fun OnColdCarDeleteSuccess(assetsCarResponse: ApiResponse<Any>) {
    }

    override fun OnColdCarDeleteFaild(errorMsg: String) {
    }
    /**
     * Shows only the right-hand menu item, using the organization icon.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Uses request code 75; onActivityResult acts only when OrganizeActivity returns
            // result code 52.
            startActivityForResult<OrganizeActivity>(75,
                    "orginzeId" to orginzeId,
                    "orginzeName" to orginzeName)
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies the chosen organization, updates the subtitle and reloads from the first page,
        // so that the rows are replaced.
        if (requestCode == 75 && resultCode == 52) {
            // Returns without changes when the result carries no extras.
            val bundle = data?.extras ?: return
            orginzeName = bundle.getString("selectOrganizeName")!!
            orginzeId = bundle.getInt("selectOrganizeId")
            toolbarbottom.text = orginzeName
            page = pageNo//设置成第一页
            val params = HashMap<String, String>()
            params["carnumber"] = carnumber!!
            params["mac"] = mac!!
            params["isOnline"] = isOnline!!
            params["organizeid"] = orginzeId.toString()
            params["page"] = page.toString()
            params["itemsperpage"] = "12"
            mPresenter?.assetsCarP(username!!, apiMd5Key!!, timestamp!!, params)//网络请求
        }

    }

}
