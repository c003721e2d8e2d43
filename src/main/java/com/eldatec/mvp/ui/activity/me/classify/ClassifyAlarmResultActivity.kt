/*
 * Shows a paged list of alarm records for one organization, filtered by criteria passed in the
 * launching intent. initData reads the extras and builds a request map, and the presenter answers
 * through OnAdvancedAlarmSuccess or OnAdvancedAlarmFaild. Those callbacks fill the adapter and
 * switch LoadSir between loading, empty, error and content views. Pull-to-refresh, the LoadSir
 * retry, load-more, a ClassifyAlarmEvent and choosing another organization all send the same map;
 * every one of them except load-more first resets page to pageNo. The shared page field ties each
 * response to its request: success compares page with pageNo to decide whether to replace or
 * append, and advances page only after a full page.
 */
package com.eldatec.mvp.ui.activity.me.classify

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
import com.yanzhenjie.recyclerview.SwipeRecyclerView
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

import kotlinx.android.synthetic.main.activity_classify_alarm_result.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ClassifyAlarmResultActivity : BaseActivity<ClassifyAlarmPresenter>(), ClassifyAlarmContract.View {

    /**
     * Its data list is what the item click indexes into, so it must hold the rows currently shown.
     */
    lateinit var mAdapter: ClassifyAlarmAdapter

    /**
     * Wraps swipeRefreshLayout; its retry callback, set in initData, reloads the first page.
     */
    lateinit var loadsir: LoadService<Any>
    private lateinit var footView: DefineLoadMoreView
    /**
     * Page number sent with the next request; starts at 1, is advanced by OnAdvancedAlarmSuccess
     * after a full page of 12, and is reset to pageNo on every reload.
     */
    var page = 1
    /**
     * First page number; it is never changed here, so page == pageNo in the success callback means
     * the response belongs to the first page.
     */
    var pageNo = 1

    /**
     * Stays 0 unless the "orginzeId" extra or an OrganizeActivity result sets it; it is sent as
     * organizationId.
     */
    private var orginzeId = 0
    private var orginzeName: String? = null

    //时间戳
    var startTimeStamp :String? = null
    /**
     * Set in initData from the "endTime" extra; like startTimeStamp it is unwrapped with !! for
     * every request, so a missing value throws on the first load.
     */
    var endTimeStamp :String? = null
    //error菜单参数
    var tSign:String? = null
    /**
     * These filters are read from intent extras and each is unwrapped with !! when a request map
     * is built, so any absent extra causes a NullPointerException on the first request.
     */
    var level:String? = null
    var mainSerial:String? = null
    var serial:String? = null
    var send:String? = null
    var errorType:String? = null
    var sendBy:String? = null
    var handle:String? = null
    var reason:String? = null
    var eventField:String? = null

    /**
     * Signing values computed once at construction; every request sends all three together.
     */
    var username :String? = null
    var timestamp :String? = null
    var apiMd5Key :String? = null


    /**
     * Runs at construction, before initData, reading the login flag and the user JSON from MMKV.
     * When not logged in, username, timestamp and apiMd5Key stay null and the !! in the first
     * request throws.
     */
    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin) {
            timestamp = DateUtils().timestamp
            var info = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = info.username
            var token = info.token
            timestamp = DateUtils().timestamp
            // The key is derived from username, token and the second timestamp value, and that
            // same timestamp is sent beside it in each request, so the two stay paired for the
            // activity's lifetime.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token,timestamp!!)
        }
    }


    /**
     * The base class inflates the returned layout resource.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm_result
    }

    /**
     * Builds the Dagger component with a module holding this view and injects mPresenter;
     * mPresenter is used only with ?., so requests are silently skipped if it is null.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerClassifyAlarmComponent
                .builder()
                .appComponent(appComponent)
                .classifyAlarmModule(ClassifyAlarmModule(this))
                .build()
                .inject(this)
    }

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        //获取传递过来的参数
        intent.extras?.let {
            // The extras are expected to lack seconds: ":00" is appended to the start and ":59" to
            // the end, so the range covers the whole start minute and the whole end minute.
            var startTime = it.getString("startTime")
            var endTime = it.getString("endTime")
            startTimeStamp = DateUtils().timeStamp("${startTime}:00")
            endTimeStamp = DateUtils().timeStamp("${endTime}:59")

            tSign = it.getString("tSign")
            level = it.getString("level")
            mainSerial = it.getString("mainSerial")
            serial = it.getString("serial")
            send = it.getString("isSend")
            errorType = it.getString("errorType")
            sendBy = it.getString("sendBy")
            handle = it.getString("isHandled")
            reason = it.getString("reason")
            eventField = it.getString("eventField")

            // getInt returns 0 when the extra is absent.
            orginzeId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")
        }

        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.hierarchical_alarm)
        toolbarbottom.visibility = View.VISIBLE
        // The template turns a missing name into the text "null".
        toolbarbottom.text = "$orginzeName"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // LoadSir calls this on retry: it shows the loading view, resets page and requests the
        // first page again.
        loadsir = LoadSir.getDefault().register(swipeRefreshLayout) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val map = HashMap<String ,String>()
            map.put("organizationId","$orginzeId")
            map.put("starttime",startTimeStamp!!)
            map.put("endtime",endTimeStamp!!)
            map.put("page","$page")
            // 12 must match the response.size < 12 check in OnAdvancedAlarmSuccess; changing one
            // without the other breaks end-of-list detection.
            map.put("itemsPerPage","12")
            map.put("tSign",tSign!!)
            map.put("level",level!!)
            map.put("mainSerial",mainSerial!!)
            map.put("serial",serial!!)
            map.put("isSend",send!!)
            map.put("errorType",errorType!!)
            map.put("sendBy",sendBy!!)
            map.put("isHandled",handle!!)
            map.put("reason",reason!!)
            map.put("eventField",eventField!!)
            mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
        }
        SettingUtil.setLoadingColor(this, loadsir)

        //创建适配器
        mAdapter = ClassifyAlarmAdapter(this, ArrayList()).apply {

            //设置动画
            openLoadAnimation(SettingUtil.getListMode(this@ClassifyAlarmResultActivity))
            //每一条目的点击事件
            onItemClickListener = onAdapterItemClickListener
        }
        //FloatingActionButton 回到顶部
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        // Far positions jump instantly, near ones animate: last visible item 45 calls
        // scrollToPosition(0), item 10 smooth-scrolls.
        floatbtn.setOnClickListener {
            val layoutManager = swiperecyclerview.layoutManager
            var lastVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (lastVisibleItemPosition >= 40) {//大概4屏滑到顶部
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        //下拉刷新
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Clears the list before requesting, and resetting page makes the success callback replace
        // rather than append.
        swipeRefreshLayout.setOnRefreshListener {
            //清空集合
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            page  = pageNo
            val map = HashMap<String ,String>()
            map.put("organizationId","$orginzeId")
            map.put("starttime",startTimeStamp!!)
            map.put("endtime",endTimeStamp!!)
            map.put("page","$page")
            map.put("itemsPerPage","12")
            map.put("tSign",tSign!!)
            map.put("level",level!!)
            map.put("mainSerial",mainSerial!!)
            map.put("serial",serial!!)
            map.put("isSend",send!!)
            map.put("errorType",errorType!!)
            map.put("sendBy",sendBy!!)
            map.put("isHandled",handle!!)
            map.put("reason",reason!!)
            map.put("eventField",eventField!!)
            mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
        }

        //上拉加载更多
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview, SwipeRecyclerView.LoadMoreListener {
            val map = HashMap<String ,String>()
            map.put("organizationId","$orginzeId")
            map.put("starttime",startTimeStamp!!)
            map.put("endtime",endTimeStamp!!)
            map.put("page","$page")
            map.put("itemsPerPage","12")
            map.put("tSign",tSign!!)
            map.put("level",level!!)
            map.put("mainSerial",mainSerial!!)
            map.put("serial",serial!!)
            map.put("isSend",send!!)
            map.put("errorType",errorType!!)
            map.put("sendBy",sendBy!!)
            map.put("isHandled",handle!!)
            map.put("reason",reason!!)
            map.put("eventField",eventField!!)
            mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
        })
        footView.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        swiperecyclerview.adapter = mAdapter
        swiperecyclerview.addItemDecoration(SimpleDividerItemDecoration(this, R.drawable.recycle_decoration_08dp))//分割线
        // Hides the back-to-top button whenever the list cannot scroll further up, that is, when
        // it is at the top.
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })


        // Initial load; page is still 1 here, equal to pageNo.
        val map = HashMap<String ,String>()
        map.put("organizationId","$orginzeId")
        map.put("starttime",startTimeStamp!!)
        map.put("endtime",endTimeStamp!!)
        map.put("page","$page")
        map.put("itemsPerPage","12")
        map.put("tSign",tSign!!)
        map.put("level",level!!)
        map.put("mainSerial",mainSerial!!)
        map.put("serial",serial!!)
        map.put("isSend",send!!)
        map.put("errorType",errorType!!)
        map.put("sendBy",sendBy!!)
        map.put("isHandled",handle!!)
        map.put("reason",reason!!)
        map.put("eventField",eventField!!)
        mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
    }


    /**
     * Receives the OrganizeActivity result started with request code 74; only result code 52 with
     * data switches the organization and reloads the first page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 74 && resultCode == 52) {
            if (data != null) {
                var selectOrganizeName = data.getStringExtra("selectOrganizeName")
                orginzeId = data.getIntExtra("selectOrganizeId", 0)
                // The template turns a missing name into the text "null".
                orginzeName = "${selectOrganizeName}"
                toolbarbottom.text = orginzeName
                page  = pageNo
                val map = HashMap<String ,String>()
                map.put("organizationId","$orginzeId")
                map.put("starttime",startTimeStamp!!)
                map.put("endtime",endTimeStamp!!)
                map.put("page","$page")
                map.put("itemsPerPage","12")
                map.put("tSign",tSign!!)
                map.put("level",level!!)
                map.put("mainSerial",mainSerial!!)
                map.put("serial",serial!!)
                map.put("isSend",send!!)
                map.put("errorType",errorType!!)
                map.put("sendBy",sendBy!!)
                map.put("isHandled",handle!!)
                map.put("reason",reason!!)
                map.put("eventField",eventField!!)
                mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
            }
        }
    }



    //收到事件后重新加载第一页
    @Subscribe
    fun settingEvent(event: ClassifyAlarmEvent) {
        // Reloads the first page with the current filters and organization whenever a
        // ClassifyAlarmEvent is delivered.
        page  = pageNo
        val map = HashMap<String ,String>()
        map.put("organizationId","$orginzeId")
        map.put("starttime",startTimeStamp!!)
        map.put("endtime",endTimeStamp!!)
        map.put("page","$page")
        map.put("itemsPerPage","12")
        map.put("tSign",tSign!!)
        map.put("level",level!!)
        map.put("mainSerial",mainSerial!!)
        map.put("serial",serial!!)
        map.put("isSend",send!!)
        map.put("errorType",errorType!!)
        map.put("sendBy",sendBy!!)
        map.put("isHandled",handle!!)
        map.put("reason",reason!!)
        map.put("eventField",eventField!!)
        mPresenter?.advancedAlarmP(username!!,apiMd5Key!!,timestamp!!,map)
    }

    //onitem点击事件
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if(mAdapter.data.size != 0){
            // Position indexes the adapter's own list; the row is passed to the detail screen as
            // the "item" extra.
            val item = mAdapter.data[position]
            startActivity<ClassifyAlarmDetailActivity>(Pair("item",item))

        }
    }

    //成功回调
    override fun OnAdvancedAlarmSuccess(response: List<ClassifyAlarmResponse>?) {

        // Stops the refresh spinner and clears the loading view before deciding what to show.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        // A null or empty reply shows the empty view on the first page, or ends load-more on a
        // later one, and returns early. The page counter is left unchanged.
        if (response.isNullOrEmpty()) {
            if (pageNo != page) swiperecyclerview.loadMoreFinish(false, false)
            else loadsir.showCallback(EmptyCallback::class.java)
            return
        }
        // A first-page response replaces the list and hides the back-to-top button, since the list
        // starts at the top again.
        if (pageNo == page) {
            LogUtil.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            floatbtn.visibility = View.INVISIBLE
            mAdapter.setNewData(response)
        } else {
            LogUtil.e("###################################")
            mAdapter.addData(response)
        }

        // A short page means no more data, so load-more is closed after a 200 ms delay. A full
        // page advances page and keeps load-more open: with 12 rows on page 1, page becomes 2; if
        // page 2 then returns 5 rows, they are appended and loading ends. With exactly 12 rows in
        // total, page 2 returns empty and the early return above ends load-more.
        if (response.size < 12) {
            swiperecyclerview.postDelayed({
                swiperecyclerview?.loadMoreFinish(false, false)
            }, 200)
        } else {
            page++
            swiperecyclerview?.loadMoreFinish(false, true)

        }
    }


    //失败回调
    override fun OnAdvancedAlarmFaild(errorMsg: String) {
        // Stops refreshing, writes errorMsg into the error layout's error_text view, then shows
        // that error view.
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            val findViewById = view.findViewById<TextView>(R.id.error_text)
            findViewById.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // The left menu item is hidden; only the right one, with the organize icon, is shown.
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search).setVisible(false)
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).setVisible(true)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Passes the current organization to OrganizeActivity; its choice comes back through
            // onActivityResult with request code 74.
            R.id.menuRight -> startActivityForResult<OrganizeActivity>(74, Pair("orginzeId", orginzeId), Pair("orginzeName", orginzeName))
        }
        return super.onOptionsItemSelected(item)
    }


}
