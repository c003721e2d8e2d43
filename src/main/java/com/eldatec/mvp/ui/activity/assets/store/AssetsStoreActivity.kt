/*
 * Shows a paged list of assets for one organization, loaded through the presenter with credentials
 * signed once when the activity is constructed. The init block reads the logged-in user from MMKV,
 * and initData wires up the LoadSir status views, toolbar, adapter, scroll-to-top button,
 * pull-to-refresh and load-more footer before it requests the first page. Every request sends the
 * same parameter map and differs only in organization and page. OnAssetsStoreSuccess compares page
 * with pageNo to decide whether to replace or append rows, then advances page. Choosing another
 * organization in OrganizeActivity reloads the list from the first page.
 */
package com.eldatec.mvp.ui.activity.assets.store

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
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.store.DaggerAssetsStoreComponent
import com.eldatec.di.module.assets.store.AssetsStoreModule
import com.eldatec.mvp.contract.assets.store.AssetsStoreContract
import com.eldatec.mvp.model.entity.AssetsStoreResponse
import com.eldatec.mvp.presenter.assets.store.AssetsStorePresenter
import com.eldatec.mvp.ui.activity.assets.store.detail.AssetsStoreDetailActivity
import com.eldatec.mvp.ui.activity.assets.store.search.AssetsStoreSearchConditionActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.assets.AssetsStoreAdapter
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

import kotlinx.android.synthetic.main.activity_assets_store.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsStoreActivity : BaseActivity<AssetsStorePresenter>(), AssetsStoreContract.View {

    /**
     * These stay null unless the login flag is set, and every request passes them with !!, so the
     * screen expects a logged-in user.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrginzeName: String = ""
    var currentOrginzeId: Int = 0
    /**
     * This runs at construction, before onCreate, so one timestamp and one signature key are
     * computed here and reused by every page request for the activity's lifetime.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val user = Gson().fromJson<UserInfo>((MmkvKeyValueMgr.get("user", "")) as String, UserInfo::class.java)
            username = user.username
            val token = user.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = user.organizationName
            currentOrginzeId = user.organizationId
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsStoreComponent.builder()
                .appComponent(appComponent)
                .assetsStoreModule(AssetsStoreModule(this))
                .build()
                .inject(this)
    }

    lateinit var loadsir: LoadService<Any>
    lateinit var assetsStoreAdapter: AssetsStoreAdapter
    /**
     * page is the next page to request and pageNo is the first page (1); page == pageNo marks a
     * fresh load rather than a continuation.
     */
    var page = 1
    var pageNo = 1
    private var footView: DefineLoadMoreView? = null
    var orginzeId: Int = 0
    var orginzeName: String? = null
    override fun initData(savedInstanceState: Bundle?) {
        // LoadSir invokes this block when the user taps the status view (error or empty), so it
        // restarts from the first page after showing the loading view.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.swipeRefreshLayout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map = HashMap<String, String>()
            map["name"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["page"] = page.toString()
            map["isOnline"] = ""
            map["itemsperpage"] = "12"//列表一次加载12条
            mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!,map)
        }
        // SettingUtil.setLoadingColor applies the configured loading color to the loadsir status
        // views.
        SettingUtil.setLoadingColor(this, loadsir)
        val mToolbar: Toolbar = toolbar
        mToolbar.title = ""
        toolbarTitle.text = mToolbar.resources.getString(R.string.cold_storage)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = currentOrginzeName
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        assetsStoreAdapter = AssetsStoreAdapter(this, ArrayList())
        assetsStoreAdapter.openLoadAnimation(SettingUtil.getListMode(this))

        assetsStoreAdapter.onItemClickListener = onAdapterItemClickListener

        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            val layoutManager = swiperecyclerview.getLayoutManager() as LinearLayoutManager
            // Past position 40 the list jumps straight to the top, because a smooth scroll over
            // that many rows would be slow; nearer positions scroll smoothly.
            if (layoutManager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Pull-to-refresh resets page so the success callback replaces the list instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            val map = HashMap<String, String>()
            map["name"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"//列表一次加载12条
            mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!,map)
        }

        // The load-more callback does not reset page, so it requests whatever page the last
        // successful response advanced it to.
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            val map = HashMap<String, String>()
            map["name"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"//列表一次加载12条
            mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!,map)
        }
        // initRecyclerView is expected to return the footer, and its loading indicator gets the
        // configured color.
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))


        swiperecyclerview.setAdapter(assetsStoreAdapter)

        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is already at the top, where
                // the scroll-to-top button is not needed.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })

        // At this point page is still 1, so the first request fetches the first page.
        val map = HashMap<String, String>()
        map["name"] = ""
        map["organizeid"] = currentOrginzeId.toString()
        map["mac"] = ""
        map["isOnline"] = ""
        map["page"] = page.toString()
        map["itemsperpage"] = "12"//列表一次加载12条
        mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!,map)
    }

    /**
     * This handles both first-page and next-page responses, and page tells them apart.
     */
    override fun OnAssetsStoreSuccess(assetsCarResponse: AssetsStoreResponse) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        val carLists = assetsCarResponse.list
        val total = assetsCarResponse.total
        // For example, with total 30 and 12 rows per page: after page 1 the adapter holds 12 rows
        // (12 != 30, so more remain) and page becomes 2; after page 3 it holds 30, which equals
        // total, so load-more is closed.
        if (carLists != null && carLists.size > 0) {
            // A fresh load replaces the adapter contents and hides the scroll-to-top button,
            // because the list is back at its top.
            if (page == pageNo) {
                floatbtn.visibility = View.INVISIBLE
                assetsStoreAdapter.setNewData(carLists)
            } else {
                assetsStoreAdapter.addData(carLists)
            }
            // Advancing here, only after non-empty data arrives, makes the next load-more call ask
            // for the following page.
            page++
            if (total != assetsStoreAdapter.data.size) {
                swiperecyclerview.loadMoreFinish(false, true)
            } else {
                // The final "no more data" state is applied 200 ms later on the RecyclerView's
                // message queue, after the current update has been posted.
                swiperecyclerview.postDelayed(Runnable { swiperecyclerview.loadMoreFinish(false, false) }, 200)
            }
        } else if (page != pageNo) {
            swiperecyclerview.loadMoreFinish(false, false)
        } else {
            // An empty or null first page shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Fills the error layout's error_text view with the load-error string; the context argument is
     * not used.
     */
    private fun setErrorText(context: Context, view: View) {
        val error_text = view.findViewById<TextView>(R.id.error_text)
        error_text.text = resources.getString(R.string.loadError)
    }

    override fun OnAssetsStoreFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // The error view is bound with the text through setCallBack before showCallback displays
        // it.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view -> setErrorText(context, view) }
        loadsir.showCallback(ErrorCallback::class.java)
    }
    /**
     * Both public menu slots are reused: the left one as search and the right one as organization
     * picker.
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
        when (item.itemId) {
            // The search screen receives the current organization and is started without expecting
            // a result.
            R.id.menuLeft -> startActivity<AssetsStoreSearchConditionActivity>("orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            // Request code 68 is what onActivityResult checks, and it accepts only result code 52
            // from this screen.
            R.id.menuRight -> startActivityForResult<OrganizeActivity>(68, "orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request or result code, or without data or extras, leave the
        // current organization unchanged.
        if (requestCode == 68 && resultCode == 52) {
            if(data == null) { return }
            val bundle = data.extras
            if(bundle == null) { return }
            // The !! requires the returned extras to contain selectOrganizeName; a missing int id
            // would read as 0.
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            toolbarbottom.setText(currentOrginzeName)
            // Resetting to the first page makes the reload replace the old organization's rows
            // rather than append to them.
            page = pageNo
            val map = HashMap<String, String>()
            map["name"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"//列表一次加载12条
            mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!,map)
        }
    }

    /**
     * BaseActivity inflates the layout ID returned here.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_store
    }

    /**
     * Opens the detail screen for the tapped row, passing its id and name; an empty adapter
     * returns before indexing.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
        if (assetsStoreAdapter.getData().size == 0) return@OnItemClickListener
        val assetsStore = assetsStoreAdapter.getData()[position]
        startActivity<AssetsStoreDetailActivity>("id" to assetsStore.id,"assetName" to assetsStore.name)
    }
}
