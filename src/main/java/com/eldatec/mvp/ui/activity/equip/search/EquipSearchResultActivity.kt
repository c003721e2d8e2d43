/*
 * Shows a paged list of devices matching search filters taken from the launching intent. Every
 * fetch goes through the presenter's deviceP, and the results come back to OnDeviceSuccess or
 * OnDeviceFaild. The first load, pull-to-refresh, the error-page retry, load-more and an
 * organization change all build the same parameter map and differ only in the page they ask for.
 * `page` holds the next page to fetch and `pageNo` marks the first page, so comparing the two
 * tells each callback whether to replace the list or append to it. The credentials are computed
 * once when the activity is constructed and reused for every request.
 */
package com.eldatec.mvp.ui.activity.equip.search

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
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.equip.DaggerEquipComponent
import com.eldatec.di.module.equip.EquipModule
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.entity.DeviceResponse
import com.eldatec.mvp.presenter.equip.EquipPresenter
import com.eldatec.mvp.ui.activity.equip.detail.EquipDetailActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.equip.EquipAdapter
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
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_equip_search_result.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EquipSearchResultActivity : BaseActivity<EquipPresenter>(), EquipContract.View {

    /**
     * Overlays the recycler view with loading, empty and error states. The block passed at
     * registration is its retry action.
     */
    lateinit var loadsir: LoadService<Any>

    private var footView: DefineLoadMoreView? = null

    /**
     * These filters come from intent extras in initData and are dereferenced with !! in every
     * request, so launching without them throws.
     */
    var name: String? = null
    var assetType: String? = null
    var isonline: String? = null

    /**
     * Set only when the stored "login" flag is true; otherwise they stay null and the !! in each
     * request throws.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Runs at construction, before initData, so one timestamp and its signed key serve every
     * request for the activity's lifetime.
     */
    init {

        if(MmkvKeyValueMgr.get("login",false)!! as Boolean)
        {
            timestamp = DateUtils().getTimestamp()
            // The stored user is JSON under the "user" key and supplies the username and the token
            // used for signing.
            val user: UserInfo = Gson().fromJson( MmkvKeyValueMgr.get("user", "") as String,UserInfo::class.java )
            username = user.username
            val token = user.token

            timestamp = DateUtils().getTimestamp()
            val md5 = Md5Utils()
            // The key is signed with the second timestamp value, which is also the one sent with
            // requests, so the two match.
            apiMd5Key = md5.apiMd5Key(username!!,token,timestamp!!)

        }

    }


    lateinit var equipAdapter: EquipAdapter

    /**
     * Builds the Dagger component with EquipModule bound to this view and injects the presenter
     * used as mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerEquipComponent
                .builder()
                .appComponent(appComponent)
                .equipModule(EquipModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_search_result
    }


    /**
     * Example: `page` starts at 1, and after the first successful response it becomes 2. The next
     * response then arrives with page 2 ≠ pageNo 1 and is appended.
     */
    var page = 1
    var pageNo = 1

    /**
     * getInt returns 0 when the extra is absent. The value is replaced when an organization is
     * picked in OrganizeActivity.
     */
    private var orginzeId = 0
    private var orginzeName: String? = null

    override fun initData(savedInstanceState: Bundle?) {


        intent.extras?.let {
            name = it.getString("name")
            assetType = it.getString("assetType")
            isonline = it.getString("isonline")
            orginzeId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")
        }



        //注册错误页面
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.recyclerView)) {
            // Retries whatever `page` holds. That is still the page that failed, because `page`
            // only advances on a non-empty success.
            loadsir.showCallback(LoadingCallback::class.java)
            val params = HashMap<String, String>()

            params["page"] = page.toString()
            // Fixed page size of 12, shared by every request on this screen.
            params["itemsPerPage"] = "12"

            params["organizationId"] = orginzeId.toString()
            params["name"] = name!!
            params["assetType"] = assetType!!
            params["isOnline"] = isonline!!


            mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, params)
        }
        SettingUtil.setLoadingColor(this, loadsir)


        toolbar.setTitle("")
        toolbarTitle.text = toolbar.resources.getString(R.string.my_devices)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.setText(orginzeName.toString())
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { v -> finish() }


        //设置适配器

        equipAdapter = EquipAdapter(this, ArrayList())


        //设置列表动画
        val mode = SettingUtil.getListMode(this)
        //如果动画不等于0
        if (mode != 0) {
            //设置动画
            equipAdapter.openLoadAnimation(mode)
        } else {
            //取消动画
            equipAdapter.closeLoadAnimation()
        }


        //设置点击事件
        equipAdapter.onItemClickListener = onAdapterItemClickListener

        //设置FloatingActionButton动作
        //设置颜色
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener({
            // Far down the list (last visible position 40 or more) the list jumps straight to the
            // top. Closer up, for example at position 10, it animates the scroll.
            val lastPosition = (swiperecyclerview.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (lastPosition >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        })





        //设置数据刷新
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Resetting to the first page makes OnDeviceSuccess replace the list instead of appending
        // to it.
        swipeRefreshLayout.setOnRefreshListener { page = pageNo
            val params = HashMap<String, String>()

            params["page"] = page.toString()
            params["itemsPerPage"] = "12"
            params["organizationId"] = orginzeId.toString()
            params["name"] = name!!
            params["assetType"] = assetType!!
            params["isOnline"] = isonline!!

            mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, params)
        }


        //加载footview
        footView = RecyclerViewUtils().initRecyclerView(this,swiperecyclerview,  {  val params = HashMap<String, String>()

            // The load-more request uses `page` as it stands, since each success has already
            // advanced it to the next unfetched page.
            params["page"] = page.toString()
            params["itemsPerPage"] = "12"
            params["organizationId"] = orginzeId.toString()
            params["name"] = name!!
            params["assetType"] = assetType!!
            params["isOnline"] = isonline!!

            mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, params)})
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))

        swiperecyclerview.setAdapter(equipAdapter)

        //隐藏回到顶部按钮
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top, where the back-to-top button
                // is hidden.
                if (!recyclerView.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }

            }
        })

        // The first request, for page 1.
        val params = HashMap<String, String>()

        params["page"] = page.toString()
        params["itemsPerPage"] = "12"
        params["organizationId"] = orginzeId.toString()
        params["name"] = name!!
        params["assetType"] = assetType!!
        params["isOnline"] = isonline!!

        mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, params)

    }


    override fun OnDeviceSuccess(deviceResponse: DeviceResponse) {
        // Stops the refresh spinner and clears any loading or error overlay before the data is
        // applied.
        swipeRefreshLayout.setRefreshing(false)
        loadsir.showSuccess()
        val data = deviceResponse.list
        val totalCount = deviceResponse.total

        if (!data.isEmpty()) {
            // A first-page response, from the first load, a refresh or an organization change,
            // replaces the list. Any later page is appended.
            if (pageNo == page) {
                //              关闭FloatingActionButton
                floatbtn.visibility = View.INVISIBLE
                equipAdapter.setNewData(data)
            } else {
                equipAdapter.addData(data)
            }
            // Example: with a total of 30 and pages of 12, the list holds 12 and then 24, and
            // load-more stays enabled. Page 3 brings 6 more, reaching 30, so load-more is closed
            // after 200 ms.
            page++
            if (totalCount != equipAdapter.data.size) {
                swiperecyclerview.loadMoreFinish(false, true)
            } else {
                // 全部加载完后稍作延迟再关闭加载更多
                swiperecyclerview.postDelayed({ swiperecyclerview.loadMoreFinish(false, false) }, 200L)
            }
        } else if (pageNo != page) {
            // An empty page past the first means no more data, so load-more is closed. An empty
            // first page shows the empty state instead.
            swiperecyclerview.loadMoreFinish(false, false)
        } else {
            //无数据
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnDeviceFaild(errorMsg: String) {
        swipeRefreshLayout.setRefreshing(false)
        // A failed load-more keeps the current list, leaves `page` unchanged and re-enables
        // load-more so the same page can be retried.
        if (pageNo != page) {
            swiperecyclerview.loadMoreFinish(false, true)
            return
        }
        loadsir.showSuccess()
        // Puts the load-error text into the error view before it is shown. Its retry runs the
        // block registered in initData.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            val text = view.findViewById(R.id.error_text) as TextView
            text.text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)

    }


    /**
     * RecyclerView条目点击监听
     */


    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (equipAdapter.data.size != 0) {

            // Opens the detail screen, passing the tapped device under the "item" extra.
            val item = equipAdapter.data[position]
            startActivity<EquipDetailActivity>("item" to item )

        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right-hand menu item is visible, and it opens the organization picker.
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search).setVisible(false)
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).setVisible(true)
        return true
    }

    /**
     * Request code 51 launches the picker with the current organization, and onActivityResult
     * matches that code on return.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        //右边
            R.id.menuRight -> startActivityForResult<OrganizeActivity>(51,"orginzeId" to orginzeId,"orginzeName" to orginzeName )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == 51) {
            // Only result code 52 counts as a selection. Any other result leaves the filter and
            // the list as they are.
            if (resultCode == 52) {
                var intent = data?.extras
                intent?.let {
                    orginzeName = it.getString("selectOrganizeName")!!
                    orginzeId = it.getInt("selectOrganizeId")
                    toolbarbottom.setText(orginzeName)
                    // The organization change restarts from the first page so the new results
                    // replace the old ones. The original timestamp and key are reused.
                    page = pageNo

                    val params = HashMap<String, String>()

                    params["page"] = page.toString()
                    params["itemsPerPage"] = "12"
                    params["organizationId"] = orginzeId.toString()
                    params["name"] = name!!
                    params["assetType"] = assetType!!
                    params["isOnline"] = isonline!!

                    mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, params)
                }
            }

        }
    }

    /**
     * Delete callbacks required by the shared contract. This screen does nothing with them.
     */
    override fun OnDeleteDeviceFaild(errorMsg: String) {

    }

    override fun OnDeleteDeviceSuccess(deviceResponse: ApiResponse<Any>) {

    }





}
