/*
 * Lists cold-storage asset search results, fetched page by page through AssetsStorePresenter and
 * filtered by the code, mac, isOnline and organization values passed in the intent extras. Five
 * places build the same request map: the first load, the LoadSir retry, pull-to-refresh, load-more
 * and a change of organization. Each sends the map with the username, signature and timestamp. The
 * presenter answers through OnAssetsStoreSuccess or OnAssetsStoreFaild, which update the adapter,
 * the load-more footer and loadsir. The page field is shared by all of them: first-page loads
 * reset it to pageNo, and each non-empty response advances it.
 */
package com.eldatec.mvp.ui.activity.assets.store.search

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
import com.eldatec.di.component.assets.store.DaggerAssetsStoreComponent
import com.eldatec.di.module.assets.store.AssetsStoreModule
import com.eldatec.mvp.contract.assets.store.AssetsStoreContract
import com.eldatec.mvp.model.entity.AssetsStoreResponse
import com.eldatec.mvp.presenter.assets.store.AssetsStorePresenter
import com.eldatec.mvp.ui.activity.assets.store.detail.AssetsStoreDetailActivity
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

class AssetsStoreSearchResultActivity :
    BaseActivity<AssetsStorePresenter>(),
    AssetsStoreContract.View {

    /**
     * Every request reads code, mac and isOnline with !!, so the starting intent must supply all
     * three as strings.
     */
    var code:String? = null
    var mac:String? = null
    var isOnline:String? = null
    /**
     * Sent as organizeid. It is 0 when the extra is absent and is replaced by the organization
     * picked in OrganizeActivity.
     */
    var orginzeId:Int =0
    var orginzeName:String? = null
    /**
     * These are set only in init, and only when the login flag is true. Every request reads them
     * with !!, so a logged-in user is a precondition.
     */
    var apiMd5Key: String? = null
    var timestamp: String? = null
    var username:String? = null

    // Signs API requests with the logged-in user's token
    init {
        // Init runs at construction, so the signature and timestamp are computed once per activity
        // instance. Every later request, refreshes included, reuses them.
        if (MmkvKeyValueMgr.get("login",false) as Boolean){
            timestamp = DateUtils().timestamp
            // The stored user JSON under "user" is parsed with Gson; its username and token feed
            // the signature.
            val userInfoBean = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username =  userInfoBean.username
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!,userInfoBean.token,timestamp!!)
        }
    }

    /**
     * Builds the Dagger component with this activity passed to AssetsStoreModule, then injects
     * this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsStoreComponent.builder()
            .appComponent(appComponent)
            .assetsStoreModule(AssetsStoreModule(this))
            .build()
            .inject(this)
    }

    /**
     * The adapter and loadsir are assigned before the closing request, because the response
     * handlers use both lateinit fields.
     */
    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.let {
            code = it.getString("code")
            mac = it.getString("mac")
            isOnline = it.getString("isOnline")
            // getInt yields 0 when the key is missing.
            orginzeId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")
        }

        // The lambda runs when the user taps a LoadSir callback view. It shows the loading view
        // and requests page one again.
        val loadSir: LoadService<Any> = LoadSir.getDefault()
            .register(swipeRefreshLayout){
                loadsir.showCallback(LoadingCallback::class.java)
                page = pageNo
                val map = mutableMapOf<String, String>()
                map["name"] = code!!
                map["mac"] = mac!!
                map["isOnline"] = isOnline!!
                map["organizeid"] = orginzeId.toString()
                map["page"] = page.toString()
                map["itemsperpage"] = "12"
                mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!, map)
            }
        SettingUtil.setLoadingColor(this@AssetsStoreSearchResultActivity, loadSir)
        // Stored in the field so the success and failure handlers can switch between loading,
        // empty, error and content views.
        loadsir = loadSir

        //toolbar
        toolbar.apply {
            title = ""
        }
        toolbarTitle.apply {
            text = toolbar.resources.getString(R.string.cold_storage)
        }
        toolbarbottom.apply {
            visibility = View.VISIBLE
            // If the extra was absent, orginzeName is null and toString() shows the text "null".
            text = orginzeName.toString()
        }
        setSupportActionBar(toolbar)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }

        // Starts empty; OnAssetsStoreSuccess replaces or appends its data.
        assetsStoreAdapter  = AssetsStoreAdapter(this@AssetsStoreSearchResultActivity, mutableListOf())
        assetsStoreAdapter.openLoadAnimation(4)
        assetsStoreAdapter.onItemClickListener = onAdapterItemClickListener
        // Scroll back to the top; jump instead of animating when far down the list
        floatbtn.apply {
            backgroundTintList = SettingUtil.getOneColorStateList(this@AssetsStoreSearchResultActivity)
            setOnClickListener {
                // For example, if the last visible position is 40 or more, the list jumps to the
                // top at once; at 39 it scrolls smoothly.
                if ((swiperecyclerview.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= 40)
                    swiperecyclerview.scrollToPosition(0)
                else
                    swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        // Pull to refresh reloads from the first page
        swipeRefreshLayout.apply {
            setColorSchemeColors(SettingUtil.getColor(this@AssetsStoreSearchResultActivity))
            setOnRefreshListener {
                page = pageNo
                val map = mutableMapOf<String, String>()
                map["name"] = code!!
                map["mac"] = mac!!
                map["isOnline"] = isOnline!!
                map["organizeid"] = orginzeId.toString()
                map["page"] = page.toString()
                map["itemsperpage"] = "12"
                mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!, map)
            }
        }

        // Unlike the refresh paths, this lambda keeps page as it is, so it requests whatever page
        // OnAssetsStoreSuccess last advanced to. The returned footer is kept in footView.
        footView = RecyclerViewUtils().run {
            initRecyclerView(this@AssetsStoreSearchResultActivity, swiperecyclerview) {
                val map = mutableMapOf<String, String>()
                map["name"] = code!!
                map["mac"] = mac!!
                map["isOnline"] = isOnline!!
                map["organizeid"] = orginzeId.toString()
                map["page"] = page.toString()
                map["itemsperpage"] = "12"
                mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!, map)
            }
        }
        footView?.setLoadViewColor(SettingUtil.getOneColorStateList(this@AssetsStoreSearchResultActivity))
        swiperecyclerview.apply {
            adapter = assetsStoreAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(-1) is false only at the top, where the button is
                    // hidden; anywhere else it is shown.
                    floatbtn.visibility = if (!canScrollVertically(-1)) View.INVISIBLE else View.VISIBLE
                }
            })
        }

        // This is the first load; page still holds its initial value 1, equal to pageNo.
        val map = mutableMapOf<String, String>()
        map["name"] = code!!
        map["mac"] = mac!!
        map["isOnline"] = isOnline!!
        map["organizeid"] = orginzeId.toString()
        map["page"] = page.toString()
        map["itemsperpage"] = "12"
        mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!, map)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_store
    }

    /**
     * Shows the first page or appends the next one; load-more ends once all items are loaded.
     * */
    override fun OnAssetsStoreSuccess(assetsCarResponse: AssetsStoreResponse) {
        // Worked example with a total of 30. Page 1 brings 12 items, which replace the data; page
        // becomes 2, and since 12 ≠ 30 the footer is told more remain. Pages 2 and 3 append 12 and
        // 6 items. The adapter then holds 30, so the footer is closed after 200 ms.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        val data  = assetsCarResponse.list
        val total = assetsCarResponse.total
        if (data!= null && data.isNotEmpty()){
            // page equals pageNo only for a first-page load, so only then is the list replaced and
            // the top button hidden.
            if (page == pageNo) {
                floatbtn.visibility = View.INVISIBLE
                assetsStoreAdapter.setNewData(data)
            } else {
                assetsStoreAdapter.addData(data)
            }
            // This increment runs only for a non-empty response, so an empty or failed response
            // leaves the next page number unchanged.
            page++
            if (total!=assetsStoreAdapter.data.size) {
                swiperecyclerview.loadMoreFinish(false, true)
            } else {
                swiperecyclerview.postDelayed(
                    { swiperecyclerview.loadMoreFinish(false, false) }, 200)
            }
        } else if (page != pageNo) {
            swiperecyclerview.loadMoreFinish(false, false)
        } else {
            // An empty first page shows the empty view.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Shows the error view for a failure on any page, including load-more pages. The error text is
     * set to the loadError string before it is shown.
     */
    override fun OnAssetsStoreFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // setCallBack edits the error view's TextView before showCallback makes it visible.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val textView = view.findViewById<TextView>(R.id.error_text)
            textView.text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right menu item is used here; it opens the organization picker.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_organzie)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                // Request code 77 pairs with the branch in onActivityResult. The current selection
                // is passed so the picker can start from it.
                startActivityForResult<OrganizeActivity>(77,
                    "orginzeId" to orginzeId,
                    "orginzeName" to orginzeName)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only request 77 with result code 52 and non-null extras is handled; every other combination
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            77 -> {
                when(resultCode) {
                    52 -> {
                        val extras = data?.extras ?:return
                        // The !! means a result 52 without selectOrganizeName throws.
                        orginzeName = extras.getString("selectOrganizeName")!!
                        orginzeId = extras.getInt("selectOrganizeId")

                        toolbarbottom.text = orginzeName
                        // The new organization reloads from the first page, so the success handler
                        // replaces the list instead of appending to it.
                        page = pageNo
                        val map = mutableMapOf<String, String>()
                        map["name"] = code!!
                        map["mac"] = mac!!
                        map["isOnline"] = isOnline!!
                        map["organizeid"] = orginzeId.toString()
                        map["page"] = page.toString()
                        map["itemsperpage"] = "12"
                        mPresenter?.assetsStoreP(username!!,apiMd5Key!!,timestamp!!, map)
                    }
                }
            }
        }
    }


    /**
     * pageNo is the first-page number. page is the next page to request: it is reset to pageNo on
     * refresh or organization change and incremented after each non-empty page.
     */
    var pageNo = 1
    var page = 1
    lateinit var assetsStoreAdapter: AssetsStoreAdapter
    /**
     * Kept only so its load color can be set after initRecyclerView returns it.
     */
    private var footView: DefineLoadMoreView? = null
    lateinit var loadsir: LoadService<Any>

    /**
     * Opens the detail page of the clicked item.
     *
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (assetsStoreAdapter.data.size == 0) return@OnItemClickListener
        // position indexes the adapter's current data; the size check above covers the empty list.
        // The item's id and name are passed to AssetsStoreDetailActivity.
        val assetsBean = assetsStoreAdapter.data[position]
        startActivity<AssetsStoreDetailActivity>("id" to assetsBean.id, "assetName" to assetsBean.name)
    }

}
