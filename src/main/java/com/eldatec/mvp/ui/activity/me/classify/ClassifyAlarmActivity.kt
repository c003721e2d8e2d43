/*
 * Shows one day's alarms for an organization and a main serial as a paged list, and reloads it
 * when the user refreshes, scrolls to the end, retries, picks another organization or an event
 * arrives. The init block reads the stored login once to build the signing values and the day's
 * time range. initData sets up the screen and sends the first request. Every request builds the
 * same parameter map and sends it through mPresenter.advancedAlarmP; only page and
 * currentOrginzeId change between calls. OnAdvancedAlarmSuccess either replaces or appends rows,
 * chosen by comparing page with pageNo, and it moves page forward only after a full page of 12
 * rows.
 */
package com.eldatec.mvp.ui.activity.me.classify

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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.ClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.me.classify.DaggerClassifyAlarmComponent
import com.eldatec.di.module.me.classify.ClassifyAlarmModule
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.presenter.me.classify.ClassifyAlarmPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.me.classify.ClassifyAlarmAdapter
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

import kotlinx.android.synthetic.main.activity_classify_alarm.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//分级报警
class ClassifyAlarmActivity : BaseActivity<ClassifyAlarmPresenter>(), ClassifyAlarmContract.View {
    /**
     * First page number; every reload sets page back to this value, and the success handler
     * compares page with it to choose between replacing and appending rows.
     */
    var pageNo = 1
    private var footView: DefineLoadMoreView? = null
    lateinit var loadsir: LoadService<Any>
    lateinit var mAdapter: ClassifyAlarmAdapter
    /**
     * Next page to request. It starts at 1 and goes up by one after each full page of 12 rows.
     */
    var page = 1 // 页数
    var currentOrginzeName: String = "" //当前组织名称
    /**
     * Set in initData from the "mainserial" intent extra. Every request uses it with !!, so the
     * starting intent must carry that extra.
     */
    var mainserial: String? = null
    /**
     * Computed once in init and sent with apiMd5Key, so every request from this activity carries
     * the same timestamp and signature.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrginzeId: Int = 0 //当前组织Id
    var start: String? = null
    var end: String? = null

    /**
     * Runs when the object is constructed, before initData. If the "login" flag is false,
     * username, apiMd5Key and timestamp stay null, and the !! in each request would then throw.
     */
    init {
        val isLogin = MmkvKeyValueMgr["login", false] as Boolean
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            val gson = Gson()
            val userInfo = gson.fromJson(MmkvKeyValueMgr["user", ""] as String, UserInfo::class.java)
            username = userInfo.username
            val apiKey = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            // The signature comes from username, the stored token and the second timestamp, which
            // is the value the requests send.
            apiMd5Key = md5Utils.apiMd5Key(username!!, apiKey, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
        // If getNowTime returns day D, start and end are timeStamp("D 00:00:00") and timeStamp("D
        // 23:59:59"), so every page is limited to that one day.
        val nowTime = DateUtils().getNowTime()
        val startTime = "$nowTime 00:00:00"
        val endTime = "$nowTime 23:59:59"
        val timeStamp = DateUtils()
        start = timeStamp.timeStamp(startTime)
        end = timeStamp.timeStamp(endTime)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerClassifyAlarmComponent
            .builder()
            .appComponent(appComponent)
            .classifyAlarmModule(ClassifyAlarmModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm //设置View
    }

    /**
     * Reads the extras, builds the toolbar, LoadSir, adapter, refresh and load-more hooks, then
     * sends the request for page 1. The four request paths below differ only in how they set page
     * before sending.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle: Bundle? = this.intent.extras
        if (bundle != null) {
            mainserial = bundle.getString("mainserial")
        }
        //设置toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = toolbar.resources.getString(R.string.hierarchical_alarm)
        //设置组织Name
        val toolbarbottom = findViewById<TextView>(R.id.toolbarbottom)
        toolbarbottom.visibility = View.VISIBLE
        toolbarbottom.text = currentOrginzeName
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        //初始化界面所要依赖的框架
        val lo = LoadSir.getDefault().register(findViewById(R.id.swipeRefreshLayout)) {
            // LoadSir runs this reload listener when a callback view such as the error page is
            // tapped. It shows the loading view and asks again for the first page.
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map = HashMap<String, String>()
            map["organizationId"] = currentOrginzeId.toString() //组织ID
            map["starttime"] = start!! //开始时间
            map["endtime"] = end!! //结束时间
            map["page"] = page.toString() //分页
            map["itemsPerPage"] = "12"
            map["tSign"] = "0"
            map["level"] = ""
            map["mainSerial"] = mainserial!!
            map["serial"] = ""
            map["isSend"] = ""
            map["errorType"] = ""
            map["sendBy"] = ""
            map["isHandled"] = ""
            map["reason"] = ""
            map["eventField"] = ""
            mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        SettingUtil.setLoadingColor(this, lo)
        // loadsir is assigned only after register returns. The lambda above reads it only when it
        // runs, which is after this line.
        loadsir = lo

        //设置list
        val listMode = SettingUtil.getListMode(this)
        mAdapter = ClassifyAlarmAdapter(this, arrayListOf())
        mAdapter.openLoadAnimation(listMode)
        // The adapter starts empty. Rows arrive only through setNewData or addData in
        // OnAdvancedAlarmSuccess.
        mAdapter.onItemClickListener = onAdapterItemClickListener

        //设置快速返回
        val floatbtn = findViewById<FloatingActionButton>(R.id.floatbtn)
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            val manager: LinearLayoutManager? =
                swiperecyclerview.layoutManager as LinearLayoutManager?
            val lastItem: Int = manager!!.findLastVisibleItemPosition()
            // A far jump is instant and a near one animates. For example, a last visible position
            // of 55 jumps straight to 0, while 10 scrolls smoothly.
            if (lastItem >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }

        //设置刷新
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh clears the rows at once, before the reply arrives, then asks again
            // for the first page.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            page = pageNo
            val map = HashMap<String, String>()
            map["organizationId"] = currentOrginzeId.toString() //组织ID
            map["starttime"] = start!! //开始时间
            map["endtime"] = end!! //结束时间
            map["page"] = page.toString() //分页
            map["itemsPerPage"] = "12"
            map["tSign"] = "0"
            map["level"] = ""
            map["mainSerial"] = mainserial!!
            map["serial"] = ""
            map["isSend"] = ""
            map["errorType"] = ""
            map["sendBy"] = ""
            map["isHandled"] = ""
            map["reason"] = ""
            map["eventField"] = ""
            mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
        }
        //设置加载更多样式
        val recyclerViewUtils = RecyclerViewUtils()
        footView =
            recyclerViewUtils.initRecyclerView(this, swiperecyclerview) {
                // Load-more does not reset page. It asks for whatever page the last full reply
                // advanced it to, for example page 2 after a first reply of 12 rows.
                val map = HashMap<String, String>()
                map["organizationId"] = currentOrginzeId.toString() //组织ID
                map["starttime"] = start!! //开始时间
                map["endtime"] = end!! //结束时间
                map["page"] = page.toString() //分页
                map["itemsPerPage"] = "12"
                map["tSign"] = "0"
                map["level"] = ""
                map["mainSerial"] = mainserial!!
                map["serial"] = ""
                map["isSend"] = ""
                map["errorType"] = ""
                map["sendBy"] = ""
                map["isHandled"] = ""
                map["reason"] = ""
                map["eventField"] = ""
                mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
            }
        //设置加载更多Adapter
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        swiperecyclerview.setAdapter(mAdapter)
        swiperecyclerview.addItemDecoration(
            SimpleDividerItemDecoration(
                this,
                R.drawable.recycle_decoration_08dp
            )
        )
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is at its top, so the
                // quick-return button is hidden there.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })
        //请求一开始数据
        val map = HashMap<String, String>()
        // page is still 1 here, so this first request counts as a first-page load, and its reply
        // replaces the adapter's data.
        map["organizationId"] = currentOrginzeId.toString() //组织ID
        map["starttime"] = start!! //开始时间
        map["endtime"] = end!! //结束时间
        map["page"] = page.toString() //分页
        map["itemsPerPage"] = "12"
        map["tSign"] = "0"
        map["level"] = ""
        map["mainSerial"] = mainserial!!
        map["serial"] = ""
        map["isSend"] = ""
        map["errorType"] = ""
        map["sendBy"] = ""
        map["isHandled"] = ""
        map["reason"] = ""
        map["eventField"] = ""
        mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
    }

    //点击事件
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (mAdapter.data.isNotEmpty()) {
            // The isNotEmpty guard keeps a click that arrives while the list is empty from
            // indexing into it.
            val data = mAdapter.data[position]
            startActivity<ClassifyAlarmDetailActivity>(Pair("item",data))
        }
    }

    /**
     * Stops the refresh spinner and shows the content view, then applies the rows. A non-empty
     * reply replaces the data when page equals pageNo and appends otherwise.
     */
    override fun OnAdvancedAlarmSuccess(response: List<ClassifyAlarmResponse>?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if (response != null && response.isNotEmpty()) {
            // A reply to a reload always lands here because every reload sets page to pageNo, and
            // setNewData drops the old rows.
            if (pageNo == page) {
                LogUtil.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                floatbtn.visibility = View.INVISIBLE
                mAdapter.setNewData(response)
            } else {
                LogUtil.e("###################################")
                mAdapter.addData(response)
            }
            // Fewer than 12 rows means the last page: for example 5 rows leave page unchanged and
            // close load-more after 200 ms. Exactly 12 rows move page to the next number, and
            // loadMoreFinish is told more may follow.
            if (response.size < 12) {
                swiperecyclerview.postDelayed({
                    swiperecyclerview.loadMoreFinish(false, false)
                }, 200)
            } else {
                page += 1
                swiperecyclerview.loadMoreFinish(false, true)
            }
        } else if (pageNo == page) {
            // A null or empty first page shows the empty view, and page is not advanced.
            loadsir.showCallback(EmptyCallback::class.java)
        } else {
            // A null or empty later page closes load-more, and page is not advanced.
            swiperecyclerview.loadMoreFinish(false, false)
        }
    }

    /**
     * On failure the spinner stops and the error callback is shown. page is left unchanged, so a
     * retry asks for the same page again.
     */
    override fun OnAdvancedAlarmFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // setCallBack fills the error view's text with the loadError string before showCallback
        // makes that view visible.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val text = view.findViewById<TextView>(R.id.error_text)
            text.text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    //菜单选项
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_equip, menu)
        val itemLeft = menu.findItem(R.id.menuLeft)
        val itemCenter = menu.findItem(R.id.menuRight)
        itemCenter.setIcon(R.drawable.ic_organzie)
        itemCenter.isVisible = true
        // The left item stays visible only when mainserial is exactly the empty string. A null
        // mainserial also differs from "", so it hides the item too.
        if (mainserial != "") {
            itemLeft.isVisible = false
        }
        return true
    }

    //菜单选项点击事件
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The left item opens the search screen and the right item opens organization selection
        // for request 69. Any other item, the toolbar's home item included, finishes the activity.
        when (item.itemId) {
            R.id.menuLeft -> {
                LogUtil.e("设备列表的组织iD:" + currentOrginzeId.toString())
                LogUtil.e("设备列表的组织Name:$currentOrginzeName")
                startActivity<ClassifyAlarmSearchActivity>(
                        Pair("orginzeId",currentOrginzeId),
                        Pair("orginzeName",currentOrginzeName)
                )
            }
            R.id.menuRight -> {
                startActivityForResult<OrganizeActivity>(69,
                        Pair("orginzeId",currentOrginzeId),
                        Pair("orginzeName",currentOrginzeName)
                )
            }
            else -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 69 with result 52 and non-null data counts as an organization pick. Any
        // other result leaves the current organization and list unchanged.
        if (requestCode == 69 && resultCode == 52 && data != null) {
            val bundle = data.extras ?: return
            currentOrginzeName = bundle.getString("selectOrganizeName")!!
            currentOrginzeId = bundle.getInt("selectOrganizeId")
            toolbarbottom.text = currentOrginzeName
            // The adapter is not cleared here, because resetting page makes the reply go through
            // setNewData, which replaces the old organization's rows.
            page = pageNo
            val map = HashMap<String, String>()
            map["organizationId"] = currentOrginzeId.toString() //组织ID
            map["starttime"] = start!! //开始时间
            map["endtime"] = end!! //结束时间
            map["page"] = page.toString() //分页
            map["itemsPerPage"] = "12"
            map["tSign"] = "0"
            map["level"] = ""
            map["mainSerial"] = mainserial!!
            map["serial"] = ""
            map["isSend"] = ""
            map["errorType"] = ""
            map["sendBy"] = ""
            map["isHandled"] = ""
            map["reason"] = ""
            map["eventField"] = ""
            mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
        }
    }

    @Subscribe
    fun settingEvent(event: ClassifyAlarmEvent) {
        // The event's contents are not read. Its arrival alone reloads the first page with the
        // current organization, day range and mainserial.
        page = pageNo
        val map = HashMap<String, String>()
        map["organizationId"] = currentOrginzeId.toString() //组织ID
        map["starttime"] = start!! //开始时间
        map["endtime"] = end!! //结束时间
        map["page"] = page.toString() //分页
        map["itemsPerPage"] = "12"
        map["tSign"] = "0"
        map["level"] = ""
        map["mainSerial"] = mainserial!!
        map["serial"] = ""
        map["isSend"] = ""
        map["errorType"] = ""
        map["sendBy"] = ""
        map["isHandled"] = ""
        map["reason"] = ""
        map["eventField"] = ""
        mPresenter?.advancedAlarmP(username!!, apiMd5Key!!, timestamp!!, map)
    }
}
