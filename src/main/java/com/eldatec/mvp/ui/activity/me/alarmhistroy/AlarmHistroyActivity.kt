/*
 * Shows a paged list of alarm history records for one device serial, limited to the current day,
 * and fetches them through the presenter. The login credentials and the day's start and end stamps
 * are worked out once, when the activity is constructed. initData then sets up the loading screen,
 * pull-to-refresh, the load-more footer and the adapter, and sends the first request. The
 * presenter answers through OnAlarmHistroySuccess or OnAlarmHistroyFaild, which switch between the
 * list, empty and error screens and move `page` forward. An event bus subscription reloads the
 * list from the first page.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.AlarmHistroryDealEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.me.alarmhistroy.DaggerAlarmHistroyComponent
import com.eldatec.di.module.me.alarmhistroy.AlarmHistroyModule
import com.eldatec.mvp.contract.me.alarmhistroy.AlarmHistroyContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.presenter.me.alarmhistroy.AlarmHistroyPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.detail.AlarmHistroyDetailActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.search.AlarmHistroySearchConditionActivity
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

import kotlinx.android.synthetic.main.activity_alarm_histroy.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AlarmHistroyActivity : BaseActivity<AlarmHistroyPresenter>(), AlarmHistroyContract.View {
    private var footView : DefineLoadMoreView? = null
    lateinit var loadsir : LoadService<Any>
    /**
     * The first page number, never reassigned here; whenever `page` equals it, a response replaces
     * the list instead of being appended.
     */
    var pageNo: Int = 1
    var mainserial: String? = null

    lateinit var alarmHistroyAdapter: AlarmHistroyAdapter

    /**
     * Next page to request; it is reset to pageNo on refresh and advanced by one after each
     * non-empty response.
     */
    var page = 1
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    var start: String? = null
    var end: String? = null
    /**
     * Runs at construction, before initData; every request dereferences username, apiMd5Key and
     * timestamp with !!, so the activity expects the MMKV login flag to be true.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().getTimestamp()

            var userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The key is built from this exact timestamp, so the same timestamp value is sent with
            // every request for the life of the activity.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
        // start and end span today from 00:00:00 to 23:59:59, and every request uses this fixed
        // window.
        var  nowTime=DateUtils().getNowTime()
         start=DateUtils().timeStamp("$nowTime 00:00:00")
         end= DateUtils().timeStamp("$nowTime 23:59:59")
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAlarmHistroyComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .alarmHistroyModule(AlarmHistroyModule(this))
            .build()
            .inject(this)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_histroy
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Requests use mainserial!!, so this extra must be present; an empty string also makes the
        // search menu item visible.
        intent.extras?.apply {
            mainserial = this.getString("mainserial")
        }
        // The lambda is LoadSir's retry action on the wrapped swipeRefreshLayout: it shows the
        // loading screen, returns to the first page and requests again.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.swipeRefreshLayout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            // All five request calls share one argument set: blank strings in several slots, the
            // serial, "1", today's window, the current page and a page size of 12.
            mPresenter?.alarmHistroyP(username!!, apiMd5Key!!, timestamp!!, "", "", "", mainserial!!, "", "", "1",start!!,end!!, page, 12)
        }

        SettingUtil.setLoadingColor(this, loadsir)
        val toolbar: Toolbar = this.toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.alarm_history)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        alarmHistroyAdapter = AlarmHistroyAdapter(this, ArrayList())
        floatbtn.setBackgroundTintList(SettingUtil.getOneColorStateList(this))
        floatbtn.setOnClickListener {
            var mLayoutManager = swiperecyclerview.getLayoutManager() as LinearLayoutManager
            // From position 40 onward it jumps straight to the top, so a long list is not animated
            // row by row; closer to the top it smooth-scrolls.
            if (mLayoutManager.findLastVisibleItemPosition() >= 40) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }
        /**
         * 刷新
         */
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        // Resetting page to pageNo makes the success handler replace the adapter data rather than
        // append to it.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            mPresenter?.alarmHistroyP(username!!, apiMd5Key!!, timestamp!!, "", "", "", mainserial!!, "", "", "1",start!!,end!!, page, 12)
        }
        //到底自动加载更多
        footView = RecyclerViewUtils().initRecyclerView(this, swiperecyclerview) {
            // Requests `page` unchanged, because the success handler has already advanced it past
            // the last page loaded.
            mPresenter?.alarmHistroyP(username!!, apiMd5Key!!, timestamp!!, "", "", "", mainserial!!, "", "", "1",start!!,end!!, page, 12)
        }.apply { setLoadViewColor(SettingUtil.getOneColorStateList(this@AlarmHistroyActivity)) }
        swiperecyclerview.setAdapter(alarmHistroyAdapter)
        swiperecyclerview.addItemDecoration(SimpleDividerItemDecoration(this, R.drawable.recycle_decoration_08dp))
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden only when the list cannot scroll further up, meaning it
                // sits at the top; otherwise it is shown.
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.setVisibility(View.INVISIBLE)
                } else {
                    floatbtn.setVisibility(View.VISIBLE)
                }
            }
        })
        alarmHistroyAdapter.openLoadAnimation(SettingUtil.getListMode(this))
        alarmHistroyAdapter.setOnItemClickListener { _, _, position ->
            if (alarmHistroyAdapter.data.size != 0) {

                val id = alarmHistroyAdapter.data[position].id
                startActivity<AlarmHistroyDetailActivity>("id" to id)
            }
        }

        mPresenter?.alarmHistroyP(username!!, apiMd5Key!!, timestamp!!, "", "", "", mainserial!!, "", "", "1",start!!,end!!, page, 12)
    }

    /**
     * Example with total 30: page 1 returns 12 rows, page becomes 2, and 12 != 30 keeps load-more
     * on; page 2 brings the count to 24; page 3 brings it to 30, which equals total, so load-more
     * is closed after a 200 ms delay.
     */
    override fun OnAlarmHistroySuccess(alarmHistroyList: AlarmHistroyResponse?) {
        swipeRefreshLayout.setRefreshing(false)
        loadsir.showSuccess()
        if (alarmHistroyList != null) {
            var list = alarmHistroyList.list
            var total = alarmHistroyList.total
            if(list != null && list.size > 0) {
                if(pageNo == page) {
                    // A fresh first page starts at the top, so the scroll-to-top button is hidden.
                    floatbtn.setVisibility(View.INVISIBLE)
                    alarmHistroyAdapter.setNewData(list)
                } else {
                    alarmHistroyAdapter.addData(list)
                }
                page++
                if(total != alarmHistroyAdapter.data.size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    swiperecyclerview.postDelayed({
                        swiperecyclerview.loadMoreFinish(false, false)
                    }, 200)
                }
            } else {
                // An empty first page shows the empty screen; an empty later page ends loading
                // more and keeps the rows already shown.
                if (pageNo == page) {
                    loadsir.showCallback(EmptyCallback::class.java)
                } else {
                    swiperecyclerview.loadMoreFinish(false, false)
                }
            }
        } else {
            // A null response body gets the same error screen and message as a failed request.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    override fun OnAlarmHistroyFaild(errorMsg: String) {
        swipeRefreshLayout.setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false)
        // A null mainserial also hides the search item, because only an exact empty string shows
        // it.
        if (mainserial == "") {
            menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_action_search)
        } else {
            menu.findItem(R.id.menuRight).setVisible(false)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Any item other than the right menu item, including the toolbar home item, closes the
        // activity before the call reaches super.
        when(id) {
            R.id.menuRight -> {
                startActivity<AlarmHistroySearchConditionActivity>()
            }
           else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe
    fun settingEvent(event: AlarmHistroryDealEvent) {
        // Sets page to 1, the same value as pageNo, so the reload that follows replaces the whole
        // list with the first page.
        page = 1
        mPresenter?.alarmHistroyP(username!!, apiMd5Key!!, timestamp!!, "", "", "", mainserial!!, "", "", "1",start!!,end!!, page, 12)
    }

}
