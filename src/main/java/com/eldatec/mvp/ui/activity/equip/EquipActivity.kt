/*
 * Shows a paged, pull-to-refresh list of devices for one organization and opens a device's detail
 * screen on tap. The user name, signed key and timestamp are set up once when the activity is
 * constructed, and every device request reuses them. initData wires the loading, empty and error
 * pages, the toolbar, the adapter, the back-to-top button, refresh and load-more, then sends the
 * first request. The success and failure callbacks compare page with pageNo to tell a first load
 * or refresh apart from a load-more. The menu opens a search screen or an organization picker,
 * whose result resets paging and reloads the list.
 */
package com.eldatec.mvp.ui.activity.equip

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
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.equip.DaggerEquipComponent
import com.eldatec.di.module.equip.EquipModule
import com.eldatec.mvp.contract.equip.EquipContract
import com.eldatec.mvp.model.entity.DeviceItem
import com.eldatec.mvp.model.entity.DeviceResponse
import com.eldatec.mvp.presenter.equip.EquipPresenter
import com.eldatec.mvp.ui.activity.equip.detail.EquipDetailActivity
import com.eldatec.mvp.ui.activity.equip.search.EquipSearchConditionActivity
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

import kotlinx.android.synthetic.main.fragment_equip.*

import org.jetbrains.anko.startActivityForResult

/**
 * 设备列表
 */
class EquipActivity : BaseActivity<EquipPresenter>(), EquipContract.View {

    /**
     * Holds every loaded DeviceItem. It is assigned in initData before any callback or click reads
     * it.
     */
    lateinit var equipAdapter: EquipAdapter

    /**
     * Wraps llContent to switch between the loading, empty, error and content pages. It is
     * assigned in initData, and its retry lambda reads it too.
     */
    lateinit var loadsir: LoadService<Any>

    /**
     * Load-more footer returned by initRecyclerView. It is used here only to tint its progress
     * view.
     */
    private var footView: DefineLoadMoreView? = null

    /**
     * Next page number to request. It starts at pageNo, rises by one after each non-empty success,
     * and goes back to pageNo on refresh or an organization change.
     */
    var page: Int = 1

    /**
     * First page number. It is never changed here, so page == pageNo marks a response for the
     * first page.
     */
    var pageNo: Int = 1


    /**
     * Shown as the toolbar subtitle and passed to the search and organization screens. It stays
     * empty unless the user is logged in or an organization is picked.
     */
    var currentOrginzeName: String = ""

    /**
     * Taken at construction and sent unchanged with every later request, including refreshes.
     */
    var timestamp: String? = null

    var username: String? = null

    /**
     * Stays null when the login flag is false. Every request dereferences it with !!, so a request
     * made without login throws.
     */
    var apiMd5Key: String? = null

    /**
     * Organization sent as organizationId. It is 0 until login data or the picker sets it.
     */
    var currentOrginzeId: Int = 0

    /**
     * Runs in the constructor, before initData. The "user" entry is parsed as UserInfo JSON only
     * when the "login" flag is true.
     */
    init {

        if (MmkvKeyValueMgr.get("login", false)!!)
        {
            timestamp = DateUtils().timestamp
            val userinfo = MmkvKeyValueMgr.get(
                "user",
                ""
            )
            val userInfo: UserInfo =
                Gson().fromJson(userinfo, UserInfo::class.java)

            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            // Must follow the timestamp assignment because the key is derived from username, token
            // and that timestamp.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
    }

    /**
     * Builds the equip component from the app component and an EquipModule holding this view, then
     * injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerEquipComponent
                .builder()
                .appComponent(appComponent)

                .equipModule(EquipModule(this))
                .build()
                .inject(this)
    }

    /**
     * Layout resource for this screen. initData looks up its views by id.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_equip
    }

    /**
     * Sets up the views and listeners first, then sends the page-1 request, because the callbacks
     * use loadsir, the adapter and the list.
     */
    override fun initData(savedInstanceState: Bundle?) {

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)


        //初始化加载view
        loadsir = LoadSir.getDefault().register(
                findViewById<View>(R.id.llContent)
        ) {
            // Retry listener for the status pages. It shows loading and requests the current page
            // value without resetting it, so a failed first load asks for page 1 again.
            loadsir.showCallback(LoadingCallback::class.java)
            val map = HashMap<String, String>()
            map["page"] = page.toString()
            // Pages hold 12 items. The name, assettype and isOnline filters are always sent empty
            // from this screen.
            map["itemsPerPage"] = "12"
            map["organizationId"] = currentOrginzeId.toString()
            map["name"] = ""
            map["assettype"] = ""
            map["isOnline"] = ""
            mPresenter?.deviceP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!, map
            )
        }

        //去改变页面转圈的颜色
        SettingUtil.setLoadingColor(
                this@EquipActivity,
                loadsir
        )

        //toolbar
        val titleTooblar: Toolbar = findViewById(R.id.toolbar)
        // Blanked so that only toolbarTitle shows the screen title.
        titleTooblar.title = ""
        val titleText: TextView = findViewById(R.id.toolbarTitle)
        titleText.text = titleTooblar.resources.getString(
                R.string.my_devices
        )
        //显示二级标题
        val titleBottom: TextView = findViewById(R.id.toolbarbottom)
        titleBottom.visibility = View.VISIBLE
        titleBottom.text = currentOrginzeName


        // Makes the toolbar the action bar, so onCreateOptionsMenu fills it.
        setSupportActionBar(titleTooblar)
        //添加默认的返回图标
        titleTooblar.setNavigationIcon(
                R.drawable.ic_left
        )
        //设置返回监听
        titleTooblar.setNavigationOnClickListener { finish() }


        equipAdapter =
                EquipAdapter(
                        this,
                        ArrayList()
                )

        //设置动画
        if (SettingUtil.getListMode(
                        this
                ) != 0
        ) {
            // A list mode of 0 means no item animation. Any other value is passed through as the
            // animation type.
            equipAdapter.openLoadAnimation(
                    SettingUtil.getListMode(
                            this
                    )
            )
        } else {
            equipAdapter.closeLoadAnimation()
        }
        //添加监听
        equipAdapter.onItemClickListener = onAdapterItemClickListener



        //返回顶部
        val fab: FloatingActionButton = findViewById(R.id.floatbtn)
        fab.setBackgroundTintList(
                SettingUtil.getOneColorStateList(
                        this@EquipActivity
                )
        ) //把fab的颜色设置为主题色

        fab.setOnClickListener {
            val manager =
                    swiperecyclerview.layoutManager
            // Jumps straight to the top when the last visible position is 40 or more, and scrolls
            // smoothly otherwise. For example, position 55 jumps and position 20 scrolls.
            val virtualChildCount: Int = (manager as LinearLayoutManager).findLastVisibleItemPosition()
            if (virtualChildCount >= 40) {
                swiperecyclerview.scrollToPosition(0) //返回顶部
            } else {
                swiperecyclerview.smoothScrollToPosition(0) //平滑返回
            }
        }


        //设置SwipeRefreshLayout 转圈圈的颜色
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        //设置监听
        swipeRefreshLayout.setOnRefreshListener {
            //设置回初始页，因为加载更多，会改变page的值
            page = pageNo
            // page was reset just above, so the success handler replaces the list instead of
            // appending to it.
            val map = HashMap<String, String>()
            map["page"] = page.toString()
            map["itemsPerPage"] = "12"
            map["organizationId"] = currentOrginzeId.toString()
            map["name"] = ""
            map["assettype"] = ""
            map["isOnline"] = ""
            mPresenter?.deviceP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!, map
            )
        }

        //初始化recyclerview
        footView = RecyclerViewUtils().initRecyclerView(
                this@EquipActivity,
                swiperecyclerview
        ) {
            //上拉加载更多
            val map = HashMap<String, String>()
            // Sends the page value that the last success already advanced. After page 1 loads,
            // page is 2, so this fetches page 2 and the result is appended.
            map["page"] = page.toString()
            map["itemsPerPage"] = "12"
            map["organizationId"] = currentOrginzeId.toString()
            map["name"] = ""
            map["assettype"] = ""
            map["isOnline"] = ""
            mPresenter?.deviceP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!, map
            )
        }

        //设置加载更多的进度颜色
        footView!!.setLoadViewColor(
                SettingUtil.getOneColorStateList(
                        this@EquipActivity
                )
        )



        swiperecyclerview.setAdapter(equipAdapter)
        //滚动监听
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The button stays hidden while the list cannot scroll further up, that is, at the
            // top.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //当滚动到顶部的时候隐藏
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    fab.visibility = View.INVISIBLE
                } else {
                    fab.visibility = View.VISIBLE
                }
            }
        })

        // First load, with page still at pageNo.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["itemsPerPage"] = "12"
        map["organizationId"] = currentOrginzeId.toString()
        map["name"] = ""
        map["assettype"] = ""
        map["isOnline"] = ""
        mPresenter?.deviceP(username!!, apiMd5Key!!, timestamp!!, map)

    }


    /**
     * Ignores taps while the adapter is empty. Otherwise it passes the tapped DeviceItem to the
     * detail screen as "item".
     */
    private val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                //这里点击之前做一个判断是否有数据，如果没有数据则不响应
                if (equipAdapter.getData().size != 0) {
                    //获取点击项
                    val data: DeviceItem = equipAdapter.data[position]
                    val mIntent = Intent(this, EquipDetailActivity::class.java)
                    mIntent.putExtra("item", data)
                    launchActivity(mIntent)
                }
            }


    /**
     * Called for the first load, a refresh, a retry or a load-more. The branch and the paging
     * state depend on whether page still equals pageNo.
     */
    override fun OnDeviceSuccess(deviceResponse: DeviceResponse) {


        // Stops the refresh spinner and shows the content in every case, even before checking
        // whether the list is empty.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()

        val list = deviceResponse.list
        val total = deviceResponse.total
        if (list != null && list.size > 0) {

            //等于pageNo 说明是首次加载，或者刷新操作
            if (pageNo == page) {
                //隐藏返回顶部按钮
                floatbtn.visibility = View.INVISIBLE
                // First page: replaces the whole list.
                equipAdapter.setNewData(list)
            } else {
                // Later page: appends to what is already shown.
                equipAdapter.addData(list)
            }
            // Advanced only when items came back, so an empty page doesn't move the counter.
            page++

            //处理显示内容和网络请求内容一样的情况，或者是服务器最后一页的情况
            if (total != equipAdapter.getData().size) {
                // More items remain on the server. For example, with a total of 30, after two
                // pages 24 items are shown, so load-more stays active. After the third page of 6
                // items, 30 equals the total and loading ends.
                swiperecyclerview.loadMoreFinish(false, true)
            } else {
                //已加载全部数据
                swiperecyclerview.postDelayed({ swiperecyclerview.loadMoreFinish(false, false) }, 200)
            }
        } else {
            // A null or empty list on the first page shows the empty page. On a later page it
            // ends loading more.
            if (pageNo == page) {
                loadsir.showCallback(EmptyCallback::class.java)
            } else {
                swiperecyclerview.loadMoreFinish(false, false)
            }
        }

    }


    /**
     * The page is not advanced on failure, so a retry or the next scroll asks for the same page
     * again.
     */
    override fun OnDeviceFaild(errorMsg: String) {

        swipeRefreshLayout.isRefreshing = false

        if (pageNo != page) {
            // A load-more failure shows the message in the footer and keeps the items already
            // shown.
            swiperecyclerview.loadMoreError(0, errorMsg)
            return
        }

        loadsir.showSuccess()
        // A first-page failure sets the error page text to the loadError string before showing
        // that page.
        loadsir.setCallBack(ErrorCallback::class.java  ) { context, view ->
            val loadImage = view.findViewById<TextView>(R.id.error_text)
            loadImage.text = resources.getString(
                R.string.loadError
            )
        }
        loadsir.showCallback(ErrorCallback::class.java)


    }


    /**
     * Uses the shared public menu, showing the left item as search and the right item as the
     * organization switch.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_public, menu)
        val item = menu.findItem(R.id.menuLeft)
        item.setIcon(R.drawable.ic_action_search)
        item.isVisible = true

        val item1 = menu.findItem(R.id.menuRight)
        item1.setIcon(R.drawable.ic_organzie)
        item1.isVisible = true

        return true
    }


    /**
     * Both items still fall through to the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menuLeft -> {
                val mIntent = Intent(this, EquipSearchConditionActivity::class.java)
                mIntent.putExtra("orginzeName", currentOrginzeName)
                mIntent.putExtra("orginzeId", currentOrginzeId)
                launchActivity(mIntent)
            }
            R.id.menuRight -> {
                ///去切换机构列表
                startActivityForResult<OrganizeActivity>(
                        64, "orginzeId" to currentOrginzeId,
                        "orginzeName" to currentOrginzeName
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Acts only on request 64 with result code 52 and extras present. Any other result leaves the
     * list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 64 && resultCode == 52 && data != null) {

            //拿到数据
            val bundle = data.extras ?: return

            // The !! throws if the picker returns no selectOrganizeName.
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            //设置二级标题
            val titleBottom: TextView = findViewById(R.id.toolbarbottom)
            titleBottom.text = currentOrginzeName


            //设置回初始页，因为加载更多，会改变page的值
            page = pageNo
            // Because page was reset, the response for the new organization replaces the old list.
            val map = HashMap<String, String>()
            map["page"] = page.toString()
            map["itemsPerPage"] = "12"
            map["organizationId"] = currentOrginzeId.toString()
            map["name"] = ""
            map["assettype"] = ""
            map["isOnline"] = ""
            mPresenter?.deviceP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!, map
            )
        }
    }


    /**
     * Delete callbacks from the contract. Both do nothing on this screen.
     */
    override fun OnDeleteDeviceFaild(errorMsg: String) {
    }

    override fun OnDeleteDeviceSuccess(deviceResponse: ApiResponse<Any>) {
    }


}
