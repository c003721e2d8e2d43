/*
 * Shows a paged list of alarm sessions for one organization within today's time range. The init
 * block builds the request credentials from the stored login and the day's start and end
 * timestamps, and initData wires the toolbar, load-state pages, pull-to-refresh, load-more and the
 * back-to-top button before the first request. Every request goes through loadData to the
 * presenter, whose success or failure callback updates the adapter and the paging state. The
 * shared page counter is reset to pageNo by a refresh, a retry, an organization change or an
 * event, and advances after each non-empty response.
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

import kotlinx.android.synthetic.main.activity_new_classify_alarm.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 分类报警历史列表
 */
class NewClassifyAlarmActivity : BaseActivity<NewClassifyAlarmPresenter>(), NewClassifyAlarmContract.View {
    private lateinit var mAdapter: NewClassifyAlarmAdapter
    private lateinit var loadsir: LoadService<Any>
    private lateinit var footView: DefineLoadMoreView
    /**
     * page is the next page to request; pageNo stays 1 and serves both as the reset value and as
     * the test for whether a response is the first page.
     */
    private var page = 1
    private var pageNo = 1
    /**
     * username, timestamp and apiMd5Key are set once, at construction; loadData asserts them
     * non-null, so requests need the login flag to be set by then.
     */
    private var username: String? = null
    private var timestamp: String? = null
    private var apiMd5Key: String? = null
    /**
     * Stays 0 unless login data or the organization picker supplies an id.
     */
    private var currentOrginzeId: Int = 0
    private var currentOrginzeName: String = ""
    /**
     * An empty string means no device filter; a non-empty value also hides the search menu entry.
     */
    private var devices: String = ""
    private var start: String? = null
    private var end: String? = null

    /**
     * Runs at construction, before onCreate, so it reads the key-value store as it stands then;
     * the second timestamp assignment is the value signed into apiMd5Key.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val userInfoStr = MmkvKeyValueMgr.get("user", "")
            val user = Gson().fromJson<UserInfo>(userInfoStr, UserInfo::class.java)
            username = user.username
            val token = user.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrginzeName = user.organizationName
            currentOrginzeId = user.organizationId
        }
        // Day bounds are computed whether or not the user is logged in: today's date string is
        // joined with 00:00:00 and 23:59:59 and turned into timestamps by DateUtils.
        val today = DateUtils().getNowTime()
        start =  DateUtils().timeStamp("$today 00:00:00")
        end = DateUtils().timeStamp("$today 23:59:59")
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerNewClassifyAlarmComponent
            .builder()
            .appComponent(appComponent)
            .newClassifyAlarmModule(NewClassifyAlarmModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_new_classify_alarm
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text =toolbar.resources.getString(R.string.hierarchical_alarm_history)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = currentOrginzeName
        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // When any extras are present, a devices string is required, since getString is asserted
        // non-null.
        val bundle = intent.extras
        if (bundle != null)
            devices = bundle.getString("devices")!!//接口传入设备参数不为空时只显示设备对应的列表

        //注册加载状态页
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.swipeRefreshLayout)) {
            // Retry from a load-state page shows loading and requests the first page again.
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            loadData()
        }
        SettingUtil.setLoadingColor(this, loadsir)

        // The adapter starts empty and is filled only by onAdvancedAlarmSessionSuccess.
        mAdapter = NewClassifyAlarmAdapter(this, arrayListOf())
        mAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        mAdapter.onItemClickListener = onAdapterItemClickListener

        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            val linearLayoutManager = swiperecyclerview.layoutManager as LinearLayoutManager
            // Beyond index 40 a jump avoids a long smooth scroll; nearer lists scroll smoothly.
            if (linearLayoutManager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }

        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        swipeRefreshLayout.setOnRefreshListener {
            // Rows are cleared at once so stale entries are not shown while the first page
            // reloads.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            page = pageNo
            loadData()
        }
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            // Load-more keeps page as it is, because the previous success already advanced it to
            // the next page.
            loadData()
        }
        footView.setLoadViewColor(SettingUtil.getOneColorStateList(this))

        swiperecyclerview.adapter = mAdapter
        swiperecyclerview.addItemDecoration(SimpleDividerItemDecoration(this, R.drawable.recycle_decoration_08dp))
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false at the top of the list, where the back-to-top
                // button is hidden.
                val canScrollVertically = swiperecyclerview.canScrollVertically(-1)
                if (!canScrollVertically) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })

        // Initial request, for page 1.
        loadData()
    }

    //报警条目的点击
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (mAdapter.data.size != 0) {
            val item = mAdapter.data[position]
            startActivity<NewClassifyAlarmDetailActivity>("item" to item)
        }
    }

    /**
     * Builds the query for the current page and organization, 12 items per page, with the unused
     * filters sent as empty strings; the same credentials from init are reused for every request.
     */
    private fun loadData() {
        val args = HashMap<String, String>()
        args["organizationId"] = currentOrginzeId.toString()
        args["page"] = page.toString()
        args["itemsPerPage"] = "12"
        args["startTimestamp"] = start!!
        args["endTimestamp"] = end!!
        args["devices"] = devices
        args["sensors"] = ""
        args["isFinished"] = ""
        args["isHandled"] = ""
        args["reason"] = ""
        args["eventField"] = ""
        args["assetType"] = ""
        args["assetId"] = ""
        mPresenter?.advancedAlarmSessionP(username!!,apiMd5Key!!, timestamp!!, args)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_equip, menu)
        // The organization picker entry is always shown; the search entry is hidden when a device
        // filter is active.
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).isVisible = true
        if (devices != "")
            menu.findItem(R.id.menuLeft).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                LogUtil.e("设备列表的组织iD:" + currentOrginzeId)
                LogUtil.e("设备列表的组织Name:" + currentOrginzeName)
                startActivity<NewClassifyAlarmSearchActivity>("orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            }
            R.id.menuRight -> {
                // Request code 69 is the one onActivityResult matches.
                startActivityForResult<OrganizeActivity>(69, "orginzeId" to currentOrginzeId, "orginzeName" to currentOrginzeName)
            }
            else -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request and result code pair with extras changes the organization; other
        // results leave the list untouched.
        if (requestCode == 69 && resultCode == 52) {
            if (data != null) {
                val extras = data.extras ?: return
                currentOrginzeName = extras.getString("selectOrganizeName")!!
                // The new organization is shown in the subtitle and queried from the first page.
                currentOrginzeId = extras.getInt("selectOrganizeId")
                toolbarbottom.text = currentOrginzeName
                page = pageNo
                loadData()
            }
        }
    }

    @Subscribe
    fun settingEvent(event: NewClassifyAlarmEvent) {
        // Any NewClassifyAlarmEvent reloads the first page with the current filters.
        page = pageNo
        loadData()
    }


    //历史报警
    override fun onAdvancedAlarmSessionSuccess(response: NewClassifyAlarmResponse?) {
        // The refresh spinner stops and content is shown before the response picks its final
        // state.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if (response != null) {
            val alarmEventList = response.list
            val totalRecordCount = response.total
            if (!alarmEventList.isEmpty()) {
                // The first page replaces the rows and hides the back-to-top button; later pages
                // are appended.
                if (pageNo == page) {
                    floatbtn.visibility = View.INVISIBLE
                    mAdapter.setNewData(alarmEventList)
                } else {
                    mAdapter.addData(alarmEventList)
                }
                // page advances only on a non-empty response, so an empty or failed load retries
                // the same page.
                page++
                if (totalRecordCount != mAdapter.data.size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    swiperecyclerview.postDelayed({
                        swiperecyclerview.loadMoreFinish(false, false)
                    }, 200)
                }
            } else if (pageNo != page) {
                // An empty page after the first means the list is exhausted.
                swiperecyclerview.loadMoreFinish(false, false)
            } else {
                // An empty first page shows the empty state.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            // A null response is treated as an error and shows the loadError text on the error
            // page.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    override fun onAdvancedAlarmSessionFail(errorMsg: String) {
        // Failure shows the same error page as a null response; page is left unchanged.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


}
