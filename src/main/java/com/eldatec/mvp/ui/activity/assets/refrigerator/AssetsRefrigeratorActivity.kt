/*
 * Shows a paged, pull-to-refresh list of refrigerated-cabinet assets for one organization, and
 * opens detail, search and organization-picker screens from it. Credentials are read once when the
 * object is built, and every request sends the same username, signature, timestamp and a
 * twelve-item page query through the presenter. The presenter answers through
 * OnAssetsRefrigeratorSuccess or OnAssetsRefrigeratorFaild, which choose whether to replace or
 * append rows and switch the LoadSir state views. First load, retry, refresh and organization
 * change all start from pageNo, while load-more asks for whatever page currently holds.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator

import android.content.Context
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
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.refrigerator.DaggerAssetsRefrigeratorComponent
import com.eldatec.di.module.assets.refrigerator.AssetsRefrigeratorModule
import com.eldatec.mvp.contract.assets.refrigerator.AssetsRefrigeratorContract
import com.eldatec.mvp.model.entity.AssetsRefrigeratorList
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse
import com.eldatec.mvp.presenter.assets.refrigerator.AssetsRefrigeratorPresenter
import com.eldatec.mvp.ui.activity.assets.refrigerator.detail.AssetsRefrigeratorDetailActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.search.AssetsRefrigeratorConditionActivity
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

import kotlinx.android.synthetic.main.activity_assets_refrigerator.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 *  冰柜资产
 *
 *  {@link AssetsRefrigeratorActivity}
 */
class AssetsRefrigeratorActivity : BaseActivity<AssetsRefrigeratorPresenter>(),
    AssetsRefrigeratorContract.View {
    /**
     * Wraps the ll_content view for loading, empty and error states; it is assigned in initData,
     * so nothing may use it before that runs.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Next page number to request; a non-empty success response advances it by one.
     */
    var page = 1
    /**
     * First page number; comparing page with it tells a success handler whether the response is a
     * first page; this class never reassigns it.
     */
    var pageNo = 1
    var currentOrginzeName: String = ""
    lateinit var assetsRefrigeratorAdapter: AssetsRefrigeratorAdapter
    /**
     * Sent as organizeid in every request; starts from the stored user info and is replaced by the
     * organization picker result.
     */
    var currentOrginzeId = 0
    private var footView: DefineLoadMoreView? = null
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null


    /**
     * Runs at construction, before initData; when the stored login flag is false, timestamp,
     * username and apiMd5Key stay null and the organization stays empty and 0.
     */
    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            val loginInfo = MmkvKeyValueMgr.get("user", "") as String
            val userInfo = Gson().fromJson<UserInfo>(loginInfo, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The signature is built from username, token and the second timestamp value, and is
            // never recomputed, so every request from this screen reuses it.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
    }

    //冰柜菜单点击事件
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (assetsRefrigeratorAdapter.data.size == 0) {
            // Guards the index lookup below when the adapter holds no rows.
            return@OnItemClickListener
        }
        val assetsRefrigeratorList=assetsRefrigeratorAdapter.data[position]
        // The detail screen receives the row's id and name as extras.
        startActivity<AssetsRefrigeratorDetailActivity>("id" to assetsRefrigeratorList.id
            ,"assetName" to assetsRefrigeratorList.name)
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with a module wrapping this activity as the contract View
        // and injects it, which supplies mPresenter; requests call it with ?. and are skipped
        // while it is null.
        DaggerAssetsRefrigeratorComponent
            .builder()
            .appComponent(appComponent)
            .assetsRefrigeratorModule(AssetsRefrigeratorModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        //初始化loadsr
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.ll_content)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map: MutableMap<String, String> = HashMap()
            map["code"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            // The same six-key query map is built in four places, so changing the page size or a
            // filter means changing every copy.
            map["itemsperpage"] = "12"
            mPresenter?.assetsRefrigeratorP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        SettingUtil.setLoadingColor(this, loadsir)
        //初始化toolbar
        toolbar.run {
            title = ""
            toolbarTitle.text = resources.getString(R.string.refrigerated_cabinet)
            toolbarbottom.visibility = View.VISIBLE
            toolbarbottom.text = "$currentOrginzeName"
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }
        //初始化Adapter
        assetsRefrigeratorAdapter =
            AssetsRefrigeratorAdapter(this, ArrayList<AssetsRefrigeratorList>())
        assetsRefrigeratorAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        assetsRefrigeratorAdapter.onItemClickListener = onAdapterItemClickListener
        //初始化浮动按钮
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        // Jumps straight to the top when far down, for example last visible item 50, and
        // smooth-scrolls when near, for example item 10.
        floatbtn.setOnClickListener {
            val manager = swiperecyclerview.layoutManager as LinearLayoutManager
            val lastItem = manager.findLastVisibleItemPosition()
            if (lastItem >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        //初始化SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Resetting page to pageNo makes the success handler replace the list instead of
        // appending.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            val map: MutableMap<String, String> = HashMap()
            map["code"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"
            mPresenter?.assetsRefrigeratorP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        //初始化RecyclerView
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            val map: MutableMap<String, String> = HashMap()
            map["code"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"
            mPresenter?.assetsRefrigeratorP(username!!, apiMd5Key!!, timestamp!!, map)
        }.also {
            it.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        }

        swiperecyclerview.adapter = assetsRefrigeratorAdapter
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is at its top, so the button
                // hides there.
                if (!swiperecyclerview.canScrollVertically(-1)) floatbtn.visibility = View.INVISIBLE
                else floatbtn.visibility = View.VISIBLE
            }
        })
        //请求数据
        val map: MutableMap<String, String> = HashMap()
        map["code"] = ""
        map["organizeid"] = currentOrginzeId.toString()
        map["mac"] = ""
        map["isOnline"] = ""
        map["page"] = page.toString()
        map["itemsperpage"] = "12"
        // Initial request; page still holds its starting value of 1.
        mPresenter?.assetsRefrigeratorP(username!!, apiMd5Key!!, timestamp!!, map)
    }

    /**
     * Clears the refresh spinner and state view first, then handles the rows.
     */
    override fun OnAssetsRefrigeratorSuccess(assetsRefrigeratorResponse: AssetsRefrigeratorResponse) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        val assetlist: List<AssetsRefrigeratorList>? = assetsRefrigeratorResponse.list
        val total: Int = assetsRefrigeratorResponse.total
        if (assetlist != null && assetlist.size > 0) {
            // A response to a first-page request replaces the adapter data and hides the
            // scroll-to-top button; any later page is appended.
            if (pageNo == page) {
                floatbtn.visibility = View.INVISIBLE
                assetsRefrigeratorAdapter.setNewData(assetlist)
            } else {
                assetsRefrigeratorAdapter.addData(assetlist)
            }
            // Example with total 30: first page gives 12 rows, page becomes 2, 12 is not 30 so
            // loadMoreFinish(false, true); a third page of 6 rows brings the adapter to 30, so
            // loadMoreFinish(false, false) is posted 200 ms later.
            page++
            if (total != assetsRefrigeratorAdapter.getData().size) swiperecyclerview.loadMoreFinish(
                false,
                true
            )
            else swiperecyclerview.postDelayed(
                { swiperecyclerview.loadMoreFinish(false, false) },
                200
            )
        } else if (pageNo != page) {
            // An empty later page ends load-more without touching existing rows.
            swiperecyclerview.loadMoreFinish(false, false)
        } else {
            // An empty first page shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Writes the loadError string into the error_text view of the given view.
     */
    private fun setLoadErrorText(activity: AssetsRefrigeratorActivity, context: Context, view: View) {
        view.findViewById<TextView>(R.id.error_text).text = activity.resources.getString(R.string.loadError)
    }

    /**
     * Rewrites the error view's text through setCallBack before showing it; tapping it triggers
     * the reload listener from initData.
     */
    override fun OnAssetsRefrigeratorFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text =
                resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_refrigerator
    }

    /**
     * Tooolbar设置
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // The left item shows a search icon and the right item an organization icon.
        menu.findItem(R.id.menuLeft).setVisible(true).setIcon(R.drawable.ic_action_search)
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                startActivity<AssetsRefrigeratorConditionActivity>(
                    "orginzeId" to currentOrginzeId,
                    "orginzeName" to currentOrginzeName
                )

            }
            R.id.menuRight -> {
                // Request code 67 must match the check in onActivityResult for the picked
                // organization to be applied.
                startActivityForResult<OrganizeActivity>(
                    67,
                    "orginzeId" to currentOrginzeId,
                    "orginzeName" to currentOrginzeName
                )
            }
        }
        // Both items fall through to the superclass result after starting their screens.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 机构树返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 67, result code 52 and non-null data is handled; missing
        // extras return without reloading.
        if (requestCode == 67 && resultCode == 52 && data != null) {
            val bundle = data.extras ?: return
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            toolbarbottom.setText(currentOrginzeName)
            // Restarting from the first page makes the success handler replace the previous
            // organization's rows.
            page = pageNo
            val map: MutableMap<String, String> = HashMap()
            map["code"] = ""
            map["organizeid"] = currentOrginzeId.toString()
            map["mac"] = ""
            map["isOnline"] = ""
            map["page"] = page.toString()
            map["itemsperpage"] = "12"
            mPresenter?.assetsRefrigeratorP(username!!, apiMd5Key!!, timestamp!!, map)
        }
    }
}
