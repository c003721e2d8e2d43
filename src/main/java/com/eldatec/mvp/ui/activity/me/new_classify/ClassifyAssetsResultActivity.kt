/*
 * Shows a paged list of alarm records, filtered by criteria from the launching intent and scoped
 * to an organization that the user can change through a picker. The init block reads the stored
 * login to derive the request credentials and a default organization, then initData applies intent
 * extras, builds the toolbar, state views and list, and calls loadData. loadData sends one page
 * request through the presenter, which answers through onAdvancedAlarmSessionSuccess or
 * onAdvancedAlarmSessionFail. The field page is the shared cursor: every full reload resets it to
 * pageNo, and each non-empty response advances it.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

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
import com.eldatec.app.event.NewClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.me.new_classify.DaggerNewClassifyAlarmComponent
import com.eldatec.di.module.me.new_classify.NewClassifyAlarmModule
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmContract
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import com.eldatec.mvp.presenter.me.new_classify.NewClassifyAlarmPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.me.new_classify.NewClassifyAlarmAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RecyclerViewUtils
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.DefineLoadMoreView
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import kotlinx.android.synthetic.main.activity_classify_assets_result.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Serves as the view half of NewClassifyAlarmContract: the injected presenter takes requests from
 * loadData and reports back through the two response callbacks.
 */
class ClassifyAssetsResultActivity :
    BaseActivity<NewClassifyAlarmPresenter>(),
    NewClassifyAlarmContract.View {
    /**
     * Holds the next page to request: 1 at start, reset to pageNo on each full reload and
     * incremented after each non-empty response, so after pages 1 and 2 load it holds 3.
     */
    private var page = 1
    /**
     * Never reassigned; it marks the first page, and comparing it with page decides whether a
     * response replaces or appends rows.
     */
    private var pageNo = 1
    private lateinit var mAdapter: NewClassifyAlarmAdapter
    /*页面加载*/
    private lateinit var loadsir: LoadService<Any>
    private lateinit var footView: DefineLoadMoreView
    /**
     * These filter fields are copied from intent extras, and the strings default to "" when an
     * extra is missing.
     */
    private var orginzeId = 0
    private var orginzeName: String? = null
    private var assetTypeCode: String? = null
    private var isFinishCode: String? = null
    private var isHandleCode: String? = null
    private var reasonCode: String? = null
    private var eventFieldCode: String? = null
    /**
     * A value of 0 means no asset filter; loadData then sends "".
     */
    private var assetId = 0
    private var startTimeStamp: String? = null
    private var endTimeStamp: String? = null
    private var mainSerial: String? = null
    private var serial: String? = null
    /**
     * Starts as the logged-in user's organization (set in init), may be replaced by the intent and
     * later by the organization picker result.
     */
    private var currentOrginzeName = ""     //  当前选择的组织名称
    /*用户信息*/
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null
    private var currentOrginzeId = 0

    /**
     * Gives the module this view so the presenter it builds can call back into the activity;
     * mPresenter is available only after this injection.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerNewClassifyAlarmComponent
            .builder()
            .appComponent(appComponent)
            .newClassifyAlarmModule(NewClassifyAlarmModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            LogUtil.e("********************************")
            orginzeId = intent.extras!!.getInt("orginzeId", 0)
            orginzeName = intent.extras!!.getString("orginzeName", "")
            assetTypeCode = intent.extras!!.getString("assetTypeCode", "")
            isFinishCode = intent.extras!!.getString("isFinishCode", "")
            isHandleCode = intent.extras!!.getString("isHandleCode", "")
            reasonCode = intent.extras!!.getString("reasonCode", "")
            eventFieldCode = intent.extras!!.getString("eventFieldCode", "")
            assetId = intent.extras!!.getInt("assetId", 0)
            startTimeStamp = intent.extras!!.getString("startTimeStamp", "")
            endTimeStamp = intent.extras!!.getString("endTimeStamp", "")
            mainSerial = intent.extras!!.getString("mainSerial", "")
            serial = intent.extras!!.getString("serial", "")
            /*给页面需要展示的信息赋值*/
            currentOrginzeName = orginzeName!!
            currentOrginzeId = orginzeId
            LogUtil.e("orginzeId---$orginzeId")
            LogUtil.e("orginzeName---$orginzeName")
            LogUtil.e("assetTypeCode---$assetTypeCode")
            LogUtil.e("isFinishCode---$isFinishCode")
            LogUtil.e("isHandleCode---$isHandleCode")
            LogUtil.e("reasonCode---$reasonCode")
            LogUtil.e("eventFieldCode---$eventFieldCode")
            LogUtil.e("assetId---$assetId")
            LogUtil.e("startTimeStamp---$startTimeStamp")
            LogUtil.e("endTimeStamp---$endTimeStamp")
            LogUtil.e("mainSerial---$mainSerial")
            LogUtil.e("serial---$serial")
            LogUtil.e("********************************")
        }

        // Blanks the built-in title so that only the custom toolbarTitle text shows, with the
        // organization name in toolbarbottom beneath it.
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.hierarchical_alarm_history)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = currentOrginzeName

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // 为布局添加自定义布局样式
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.ll_layout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            loadData()
        }
        // 加载框颜色主题色设置
        SettingUtil.setLoadingColor(this, loadsir)
        // 初始化适配器
        mAdapter = NewClassifyAlarmAdapter(this, arrayListOf())
        // 设置入场动画
        mAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        mAdapter.setOnItemClickListener(onAdapterItemClickListener)

        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)

        floatbtn.setOnClickListener {
            val linearLayoutManager = swiperecyclerview.layoutManager as LinearLayoutManager
            // From item 40 onward the list jumps straight to the top; nearer the top it scrolls
            // there smoothly.
            if (linearLayoutManager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }

        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Clears the rows before requesting page one, so the list stays empty until the response
        // arrives.
        swipeRefreshLayout.setOnRefreshListener {
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            page = pageNo
            loadData()
        }

        /*下面这些都是初始化一些属性*/
        // 滚动到顶部悬浮按钮消失
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            loadData()
        }.also { it.setLoadViewColor(SettingUtil.getOneColorStateList(this)) }
        swiperecyclerview.run {
            adapter = mAdapter
            addItemDecoration(
                SimpleDividerItemDecoration(
                    this@ClassifyAssetsResultActivity,
                    R.drawable.recycle_decoration_08dp
                )
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(-1) is false only when the list is at its top, so the
                    // scroll-to-top button hides there.
                    if (!canScrollVertically(-1)) {
                        floatbtn.visibility = View.INVISIBLE
                    } else {
                        floatbtn.visibility = View.VISIBLE
                    }
                }
            })
        }
        // Initial request; page is still 1 here.
        loadData()
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_classify_assets_result

    /**
     * 初始化列表RecyclerView点击事件
     */
    private val onAdapterItemClickListener =
        (BaseQuickAdapter.OnItemClickListener { _, _, i ->
            if (mAdapter.data.size != 0) {
                val item = mAdapter.data[i]
                startActivity<NewClassifyAlarmDetailActivity>("item" to item)
            }
        })

    /**
     * Builds the query for one page of 12 items. Nullable filters go through toString(), so a
     * filter left null because the intent had no extras is sent as the text "null".
     */
    private fun loadData() {
        val map = HashMap<String, String>()
        map["organizationId"] = currentOrginzeId.toString()
        map["page"] = page.toString()
        map["itemsPerPage"] = "12"
        map["startTimestamp"] = startTimeStamp.toString()
        map["endTimestamp"] = endTimeStamp.toString()
        map["devices"] = mainSerial.toString()
        map["sensors"] = serial.toString()
        map["isFinished"] = isFinishCode.toString()
        map["isHandled"] = isHandleCode.toString()
        map["reason"] = reasonCode.toString()
        map["eventField"] = eventFieldCode.toString()
        map["assetType"] = assetTypeCode.toString()
        map["assetId"] = if (assetId == 0) "" else assetId.toString()
        mPresenter?.advancedAlarmSessionP(
            username!!,
            apiMd5Key!!,
            timestamp!!,
            map
        )
    }

    /************************************
     *  Toolbar 右上角
     ***********************************/
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_equip, menu)
        // Only the organization icon is shown, so menuRight is the item that normally reaches
        // onOptionsItemSelected.
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).isVisible = true
        menu.findItem(R.id.menuLeft).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                LogUtil.e("设备列表的组织iD:$currentOrginzeId")
                LogUtil.e("设备列表的组织Name:$currentOrginzeName")
                startActivity<NewClassifyAlarmSearchActivity>(
                    "orginzeId" to currentOrginzeId,
                    "orginzeName" to currentOrginzeName
                )
            }
            // Request code 69 must match the check in onActivityResult for the picked organization
            // to be applied.
            R.id.menuRight -> startActivityForResult<OrganizeActivity>(
                69, "orginzeId" to currentOrginzeId,
                "orginzeName" to currentOrginzeName
            )
            else -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request 69 with result 52; any other pair, such as a cancelled picker,
        // leaves the organization unchanged.
        if (requestCode == 69 && resultCode == 52) {
            // A result with no extras is ignored.
            val bundle = data?.extras ?: return
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            toolbarbottom.text = currentOrginzeName
            // The new organization starts a fresh first-page load, which replaces the current
            // rows.
            page = pageNo
            loadData()
        }
    }

    /**
     * An EventBus post of NewClassifyAlarmEvent reloads the first page with the current filters
     * and organization.
     */
    @Subscribe
    fun settingEvent(event: NewClassifyAlarmEvent) {
        page = pageNo
        loadData()
    }

    /************************************
     *  自定义响应
     ***********************************/
    override fun onAdvancedAlarmSessionSuccess(response: NewClassifyAlarmResponse?) {
        // Ends any pull-to-refresh spinner and returns from the loading or error view before the
        // rows are applied.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if (response != null) {
            val data = response.list
            val total = response.total
            if (data.isNotEmpty()) {
                // A response for the first page replaces the rows, and any later page is appended
                // to them.
                if (pageNo == page) {
                    // 页码等于1就清空列表
                    floatbtn.visibility = View.INVISIBLE
                    mAdapter.setNewData(data)
                } else {
                    mAdapter.addData(data)
                }
                page++
                // 判断是否为最后一项
                if (total != mAdapter.data.size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    // 最后一页
                    swiperecyclerview.postDelayed({
                        swiperecyclerview.loadMoreFinish(false, false)
                    }, 200)
                }
            } else if (pageNo != page) {
                swiperecyclerview.loadMoreFinish(false, false)
            } else {
                // An empty first page replaces the screen with the empty view.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            // A null response shows the error view with the loadError text, like a failed request.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                view.findViewById<TextView>(R.id.error_text)
                    .text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onAdvancedAlarmSessionFail(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        // Shows the content first and then switches to the error view, whose text is set through
        // setCallBack before it appears.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text)
                .text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Runs at construction, before initData. When the "login" flag is set, it parses the stored
     * "user" JSON and signs the username, token and timestamp into apiMd5Key. The timestamp is
     * taken twice, and the second value is the one used for the key.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = userInfo.username//获取用户名
            val password = userInfo.token//获取user token
            timestamp = DateUtils().timestamp//用户版timestamp
            apiMd5Key = Md5Utils().apiMd5Key(
                username!!,
                password,
                timestamp!!
            )//用户版apiMd5Key
            currentOrginzeName = userInfo.organizationName//获取组织名称
            currentOrginzeId = userInfo.organizationId//获取组织ID
        }
    }
}
