/*
 * Shows a paged list of classify alarm send-history records for the id passed in the launching
 * intent, with pull-to-refresh, load-more, a scroll-to-top button and loading, empty and error
 * states. The request credentials (username, MD5 key and timestamp) are computed once when the
 * activity is constructed, and every request reuses them. loadData sends the current page number
 * and a page size of 12 to the presenter, which answers through OnClassifyAlarmSendHistorySuccess
 * or OnClassifyAlarmSendHistoryFaild. Refresh, reload and ClassifyAlarmEvent all reset page to
 * pageNo, and only a full page of results advances it.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.app.event.ClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.me.new_classify.DaggerNewClassifySendHistoryComponent
import com.eldatec.di.module.me.new_classify.NewClassifySendHistoryModule
import com.eldatec.mvp.contract.me.new_classify.NewClassifySendHistoryContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.presenter.me.new_classify.NewClassifySendHistoryPresenter
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmDetailActivity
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
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class NewClassifySendHistoryActivity : BaseActivity<NewClassifySendHistoryPresenter>(), NewClassifySendHistoryContract.View {

    /**
     * pageNo is the fixed first-page number, 1; page is the page that the next loadData requests.
     */
    private var pageNo: Int = 1
    private var page: Int = pageNo
    private var id: Int = 0
    private var footView: DefineLoadMoreView? = null

    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData, and only when the stored "login" flag is true; it
     * reads the user saved as JSON under "user".
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The timestamp used to build this key is the same one loadData sends with each
            // request, so the two values stay paired for the activity's lifetime.
            apiMd5Key = Md5Utils().apiMd5Key(username = username!!, token = token, currentTimeStamp = timestamp!!)
        }
    }
    /**
     * Wraps R.id.loadLayout and switches it between the loading, empty, error and content views.
     */
    lateinit var loadsir: LoadService<Any>

    /**
     * Opens ClassifyAlarmDetailActivity with the clicked ClassifyAlarmResponse under the extra
     * "item"; the size check ignores clicks while the adapter holds no data.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

        //跳转到详情界面
        if (mAdapter.data.size != 0) {
            val response = mAdapter.data[position]
            startActivity<ClassifyAlarmDetailActivity>(
                "item" to response
            )
        }
    }

    lateinit var mAdapter: ClassifyAlarmAdapter

    /**
     * Builds the Dagger component from the app component and a module that wraps this view, then
     * injects into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerNewClassifySendHistoryComponent
            .builder()
            .appComponent(appComponent)
            .newClassifySendHistoryModule(NewClassifySendHistoryModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_new_classify_send_history
    }

    /**
     * Bundle.getInt returns 0 for a missing "id" key, and id also stays 0 when there are no extras
     * at all.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        bundle?.apply {
            val strId: String = "id"
            id = getInt(strId)
        }

        // The reload listener shows the loading view, restarts from the first page and requests
        // again.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.loadLayout), Callback.OnReloadListener {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            loadData()
        })
        SettingUtil.setLoadingColor(this, loadsir)

        //Toolbar
        val toolbar = find<Toolbar>(R.id.toolbar)
        //去掉默认的title
        toolbar.setTitle("")
        findViewById<TextView>(R.id.toolbarTitle).setText(toolbar.resources.getString(R.string.alarm_history))
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        mAdapter = ClassifyAlarmAdapter(this, mutableListOf())
        mAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        mAdapter.setOnItemClickListener(onAdapterItemClickListener)

        //float
        val mFloatButton= find<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.floatbtn)
        mFloatButton.setBackgroundTintList(SettingUtil.getOneColorStateList(this))
        mFloatButton.setOnClickListener {
            // If the last visible row is at position 40 or beyond, the list jumps to the top
            // instantly; otherwise it scrolls smoothly. For example, at row 55 it jumps, and at
            // row 10 it animates.
            val layoutManager = find<SwipeRecyclerView>(R.id.swiperecyclerview).layoutManager as LinearLayoutManager
            val position = layoutManager.findLastVisibleItemPosition()
            if (position >= 40) {
                find<SwipeRecyclerView>(R.id.swiperecyclerview).scrollToPosition(0)
            } else {
                find<SwipeRecyclerView>(R.id.swiperecyclerview).smoothScrollToPosition(0)
            }
        }

        val mSwipeRefreshLayout:SwipeRefreshLayout = find(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Pull-to-refresh restarts from the first page, so the success handler replaces the list
        // rather than appending to it.
        mSwipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            loadData()
        }

        // The lambda runs on load-more and requests whatever page currently holds, which the
        // success handler has already advanced.
        footView =  RecyclerViewUtils().initRecyclerView(this, find(R.id.swiperecyclerview)) {
            loadData()
        }
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(this))

        find<SwipeRecyclerView>(R.id.swiperecyclerview).apply {
            setAdapter(mAdapter)
            addItemDecoration(
                SimpleDividerItemDecoration(
                    this@NewClassifySendHistoryActivity,
                    R.drawable.recycle_decoration_08dp
                )
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The button is hidden when the list cannot scroll further up, meaning it is
                    // already at the top, and shown otherwise.
                    if (!canScrollVertically(-1)) {
                        this@NewClassifySendHistoryActivity.find<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.floatbtn).setVisibility(View.INVISIBLE)
                    } else {
                        this@NewClassifySendHistoryActivity.find<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.floatbtn).setVisibility(View.VISIBLE)
                    }
                }
            })
        }


        // Initial request, for page 1.
        loadData()

    }

    /**
     * 网络请求数据
     */
    private fun loadData() {
        //请求数据
        val map = HashMap<String, String>()
        map["page"] = "${this.page}"
        // The page size of 12 must match the 12 checked in OnClassifyAlarmSendHistorySuccess,
        // which decides from it whether more pages exist.
        map["itemsPerPage"] = "${12}"
        mPresenter?.classifyAlarmSendHistoryP(username!!, apiMd5Key!!, timestamp!!, id, map)
    }

    override fun OnClassifyAlarmSendHistorySuccess(response: MutableList<ClassifyAlarmResponse>) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()

        // An empty response shows the empty view only for a first-page request; on later pages
        // it just marks the footer finished.
        if (response.isEmpty() && pageNo == page) {
            loadsir.showCallback(EmptyCallback::class.java)
        } else {
            // A first-page result replaces the adapter data and hides the scroll-to-top button; a
            // later page is appended.
            if (pageNo == page) {
                LogUtil.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                find<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.floatbtn).setVisibility(View.INVISIBLE)
                mAdapter.setNewData(response)
            } else {
                LogUtil.e("###################################")
                mAdapter.addData(response)
            }
            // A short page means the end has been reached: loadMoreFinish(false, false) reports
            // data present but no more pages, posted after 200 ms. A full page advances page and
            // keeps load-more on. For example, page 1 returns 12 rows, so page becomes 2; page 2
            // then returns 5 rows, which are appended, and loading stops. An empty later page also
            // lands here, since 0 is less than 12.
            if (response.size < 12) {
                find<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed(Runnable {
                    find<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
                }, 200)
            } else {
                page++
                find<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
            }
        }
    }

    /**
     * On failure the refresh spinner stops and the error view shows the loadError text; page is
     * left unchanged, and its reload listener restarts from the first page.
     */
    override fun OnClassifyAlarmSendHistoryFaild(errorMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorTxt = view.findViewById<TextView>(R.id.error_text)
            errorTxt.setText(resources.getString(R.string.loadError))
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * A ClassifyAlarmEvent delivered by EventBus reloads the list from the first page.
     */
    @Subscribe
    fun settingEvent(event: ClassifyAlarmEvent) {
        page = pageNo
        loadData()
    }

}
