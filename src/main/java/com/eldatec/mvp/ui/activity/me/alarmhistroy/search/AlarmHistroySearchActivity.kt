/*
 * Shows a paged list of alarm-history records filtered by criteria passed in the launching
 * intent's extras. The init block builds the signed request credentials. initData then reads the
 * filters, wires the loading and error views, the toolbar, list, refresh and load-more handlers,
 * and requests the first page. Every request passes the same credentials and filters plus the
 * current page and a fixed page size of 12. The presenter answers through OnAlarmHistroySuccess or
 * OnAlarmHistroyFaild, which decide whether to replace or append rows and advance the page
 * counter.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.search

import android.os.Bundle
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
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.me.alarmhistroy.DaggerAlarmHistroyComponent
import com.eldatec.di.module.me.alarmhistroy.AlarmHistroyModule
import com.eldatec.mvp.contract.me.alarmhistroy.AlarmHistroyContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.presenter.me.alarmhistroy.AlarmHistroyPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.detail.AlarmHistroyDetailActivity
import com.eldatec.mvp.ui.adapter.me.alarmhistroy.AlarmHistroyAdapter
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
import kotlinx.android.synthetic.main.activity_alarm_histroy.*
import org.jetbrains.anko.startActivity

class AlarmHistroySearchActivity : BaseActivity<AlarmHistroyPresenter>(), AlarmHistroyContract.View {
    var alarmType: String? = null
    var isHandled: String? = null
    var mainserial: String? = null
    var receiver: String? = null
    var reason: String? = null
    var messageType: String? = null
    /**
     * Both timestamps stay an empty string when the search has no time range; otherwise they hold
     * DateUtils.timeStamp output for the bounds.
     */
    var startTimeStamp: String? = null
    var endTimeStamp: String? = null
    /**
     * Number of the first page; comparing page against it tells a fresh load from a load-more.
     */
    var pageNo = 1
    /**
     * Page to request next: reset to pageNo on refresh or reload, and incremented only after a
     * non-empty page arrives.
     */
    var page = 1
    var actionType: String? = null
    private var footView: DefineLoadMoreView? = null
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_histroy
    }

    lateinit var loadsir: LoadService<Any>
    lateinit var alarmHistroyAdapter: AlarmHistroyAdapter
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData, so the credentials exist when the first request is
     * sent. If the login flag is false, username, timestamp and apiMd5Key stay null, and every
     * request call asserts them non-null.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            val global = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = global.username
            val token = global.token
            timestamp = DateUtils().getTimestamp()
            // The key is derived from the username, the stored token and the second timestamp,
            // which overwrites the first, so the key and the timestamp sent with it match.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * Builds the Dagger component with a module holding this activity as the contract view, then
     * injects the members such as mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAlarmHistroyComponent
            .builder()
            .appComponent(appComponent)
            .alarmHistroyModule(AlarmHistroyModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.also {
            alarmType = it.getString("alarmType")
            isHandled = it.getString("isHandled")
            actionType = it.getString("actionType")
            mainserial = it.getString("mainserial")
            receiver = it.getString("receiver")
            reason = it.getString("reason")
            messageType = it.getString("messageType")
            val startTime = it.getString("startTime")
            val endTime = it.getString("endTime")
            // Only startTime is checked; when it is empty, both bounds are cleared so the request
            // carries no time filter.
            if (startTime == "") {
                startTimeStamp = ""
                endTimeStamp = ""
            } else {
                // Seconds are appended so the range covers whole minutes: the start gets :00 and
                // the end gets :59, so the last minute is included up to its final second.
                startTimeStamp = DateUtils().timeStamp("$startTime:00")
                endTimeStamp = DateUtils().timeStamp("$endTime:59")
            }
        }
        // 多种状态的 View 的切换
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.error2_view)) {
            //重新加载逻辑
            loadsir.showCallback(LoadingCallback::class.java)
            // Reload after an error starts again from the first page, like pull-to-refresh.
            page = pageNo
            mPresenter?.alarmHistroyP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                alarmType!!,
                isHandled!!,
                actionType!!,
                mainserial!!,
                receiver!!,
                reason!!,
                messageType!!,
                startTimeStamp!!,
                endTimeStamp!!,
                page,
                12
            )
        }.apply {
            SettingUtil.setLoadingColor(this@AlarmHistroySearchActivity, this)//设置颜色
        }

        /************************下面是页面初始化内容***************************/
        toolbar.let { toolbar ->
            toolbar.title = ""
            toolbarTitle.text = toolbar.resources.getString(R.string.alarm_history)
            setSupportActionBar(toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_left)
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
        /**************列表数据*******************/
        alarmHistroyAdapter = AlarmHistroyAdapter(this, ArrayList()).apply {
            // A nonzero list mode is passed as the adapter's load-animation type; zero turns the
            // animation off.
            if (SettingUtil.getListMode(this@AlarmHistroySearchActivity) != 0) {
                openLoadAnimation(SettingUtil.getListMode(this@AlarmHistroySearchActivity))
            } else {
                closeLoadAnimation()
            }
            // Assigned inside apply, while the property initializer further down has already run
            // during construction.
            onItemClickListener = onAdapterItemClickListener
        }
        //返回顶部
        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this)
        floatbtn.setOnClickListener {
            val linearLayoutManager =
                swiperecyclerview.layoutManager as LinearLayoutManager
            // From 40 rows down it jumps straight to the top, because a smooth scroll over that
            // many rows would take long; closer than that it animates.
            if (linearLayoutManager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        //下拉刷新
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Pull-to-refresh resets paging so the success handler replaces the list instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            mPresenter?.alarmHistroyP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                alarmType!!,
                isHandled!!,
                actionType!!,
                mainserial!!,
                receiver!!,
                reason!!,
                messageType!!,
                startTimeStamp!!,
                endTimeStamp!!,
                page,
                12
            )
        }
        //上拉加载
        val loadNullable = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            // Load-more sends the current page unchanged, since the success handler has already
            // advanced it past the last page received.
            mPresenter?.alarmHistroyP(
                username!!,
                apiMd5Key!!, timestamp!!,
                alarmType!!,
                isHandled!!,
                actionType!!,
                mainserial!!,
                receiver!!,
                reason!!,
                messageType!!,
                startTimeStamp!!,
                endTimeStamp!!,
                page,
                12
            )
        }
        loadNullable.setLoadViewColor(SettingUtil.getOneColorStateList(this))
        // Kept as the list footer reference; loadMoreFinish and loadMoreError on the RecyclerView
        // drive its state.
        footView = loadNullable
        swiperecyclerview.adapter = alarmHistroyAdapter
        swiperecyclerview.addItemDecoration(
            SimpleDividerItemDecoration(
                this,
                R.drawable.recycle_decoration_08dp
            )
        )
        //滚动到顶部时隐藏返回顶部按钮
        swiperecyclerview.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is at its top, so the
                // back-to-top button shows only after scrolling down.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })
        // First request, with page equal to pageNo, so its result fills the list from scratch.
        mPresenter?.alarmHistroyP(
            username!!,
            apiMd5Key!!,
            timestamp!!,
            alarmType!!,
            isHandled!!,
            actionType!!,
            mainserial!!,
            receiver!!,
            reason!!,
            messageType!!,
            startTimeStamp!!,
            endTimeStamp!!,
            page,
            12
        )
    }

    /**
     * The size check avoids indexing into an empty list; the clicked record's id is the only data
     * passed to the detail screen.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (alarmHistroyAdapter.data.size != 0) {
            val id = alarmHistroyAdapter.data[position].id
            startActivity<AlarmHistroyDetailActivity>(
                "id" to id
            )
        }
    }

    /**
     * A null response shows the error view with the load-error text. A non-empty page is added,
     * and an empty page either ends load-more or shows the empty view.
     */
    override fun OnAlarmHistroySuccess(alarmHistroyList: AlarmHistroyResponse?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        alarmHistroyList?.also { al ->
            val list = al.list
            val total = al.total
            if (list != null && list.isNotEmpty()) {
                // page still equals pageNo only for the first page after a refresh, reload or
                // initial load, so the rows replace old data. Any later page is appended.
                if (pageNo == page) {
                    floatbtn.visibility = View.INVISIBLE
                    alarmHistroyAdapter.setNewData(list)
                } else {
                    alarmHistroyAdapter.addData(list)
                }
                // More pages remain while the adapter holds fewer rows than total. For example,
                // with total 30 and 12 per page, the counts go 12, 24, 30, and only the third page
                // ends load-more.
                page++
                if (total != alarmHistroyAdapter.data.size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    // The final no-more-data state is set 200 ms later rather than straight away.
                    swiperecyclerview.postDelayed({
                        swiperecyclerview.loadMoreFinish(
                            false,
                            false
                        )
                    }, 200)
                }
            } else if (pageNo != page) {
                // An empty page after the first means the previous page was the last, so only
                // load-more ends and the rows stay.
                swiperecyclerview.loadMoreFinish(false, false)
            } else {
                // An empty first page means nothing matches the filters.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } ?: run {
            // The error layout's text is replaced before the error view is shown.
            loadsir.setCallBack(
                ErrorCallback::class.java
            ) { context, onReloadEvent -> onReloadEvent.findViewById<TextView>(R.id.error_text).text = this.resources.getString(R.string.loadError) }
            loadsir.showCallback(ErrorCallback::class.java)
        }

    }

    override fun OnAlarmHistroyFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        // Literal 1 equals pageNo here, so a failed first load shows the full error view. A failed
        // load-more keeps the rows and reports the message in the footer.
        if (page == 1) {
            loadsir.setCallBack(
                ErrorCallback::class.java
            ) { context, onReloadEvent -> onReloadEvent.findViewById<TextView>(R.id.error_text).text = this.resources.getString(R.string.loadError) }
            loadsir.showCallback(ErrorCallback::class.java)
        } else {
            swiperecyclerview.loadMoreError(0, errorMsg)
        }
    }
}
