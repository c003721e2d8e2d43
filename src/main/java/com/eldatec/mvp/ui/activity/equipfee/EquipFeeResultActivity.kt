/*
 * Shows a paged list of devices whose fees have expired or are overdue, filtered by organization,
 * device type, name, condition and days. All requests go through the presenter's deviceExpiredP
 * with the same form fields. Four things build that form and send it: the first load,
 * pull-to-refresh, load-more, and returning from the organization picker. Each result arrives in
 * OnDeviceExpiredSuccess or OnDeviceExpiredFaild. The counter page is shared by all of them: it is
 * reset to pageNo to restart and advanced after each non-empty page.
 */
package com.eldatec.mvp.ui.activity.equipfee

import android.content.Intent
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
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.equipfee.DaggerDeviceExpiredComponent
import com.eldatec.di.module.equipfee.DeviceExpiredModule
import com.eldatec.mvp.contract.equipfee.DeviceExpiredContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import com.eldatec.mvp.presenter.equipfee.DeviceExpiredPresenter
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.adapter.equipfee.EquipExpireAdapter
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

import kotlinx.android.synthetic.main.activity_equip_fee_result.*

import org.jetbrains.anko.startActivityForResult

///设备费用
class EquipFeeResultActivity : BaseActivity<DeviceExpiredPresenter>(), DeviceExpiredContract.View {
    /**
     * Footer view returned by RecyclerViewUtils for load-more; only its color is set here.
     */
    private var footView: DefineLoadMoreView? = null//加载更多View
    /**
     * First page number; it is never changed here, so page == pageNo marks a first-page request.
     */
    var pageNo: Int = 1
    /**
     * Next page to request; every success with rows increments it.
     */
    var page: Int = 1
    /**
     * Request signature built once in init from username, token and timestamp, and reused for
     * every request.
     */
    var apiMd5Key: String? = null
    lateinit var loadsir: LoadService<Any>
    lateinit var equipExpireAdapter: EquipExpireAdapter
    var username: String? = null
    var timestamp: String? = null

    /**
     * 2 selects the expired-devices title; any other value selects the overdue title.
     */
    private var deviceType: Int = 0//设备类型
    private var name: String = ""
    private var condition: String = ""

    private var orginzeId: Int = 0
    private var orginzeName: String? = null

    private var days: String = ""

    /**
     * Runs at construction, before initData. If the stored login flag is false, username,
     * apiMd5Key and timestamp stay null, and every later request asserts them non-null.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().timestamp
            val uInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = uInfo.username
            val token = uInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
        // Defaults used when the launching intent carries no extras.
        deviceType = 2
        name = ""
        condition = ""
        days = ""
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerDeviceExpiredComponent
                .builder()
                .appComponent(appComponent)
                .deviceExpiredModule(DeviceExpiredModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_fee_result
    }

    /**
     * When extras exist, name, condition and days must be present because they are asserted
     * non-null. orginzeName may be absent; the subtitle then shows the text "null".
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            deviceType = bundle.getInt("deviceType")
            name = bundle.getString("name")!!
            condition = bundle.getString("condition")!!
            days = bundle.getString("days")!!
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        // Example: deviceType 2 gives expired_devices; 1 gives over_due_expired_devices.
        findViewById<TextView>(R.id.toolbarTitle).text = if (deviceType == 2) mToolbar.resources.getString(R.string.expired_devices) else mToolbar.resources.getString(R.string.over_due_expired_devices)
        findViewById<TextView>(R.id.toolbarbottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbarbottom).text = orginzeName.toString()
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { finish() }
        // The retry action for the loading, empty and error views shows the loading state and
        // re-requests the current page value without resetting it.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.ad_loading)) {
            loadsir.showCallback(LoadingCallback::class.java)
            val body = HashMap<String, String>()
            body.put("page", page.toString())
            body.put("itemsPerPage", "12")
            body.put("organizationId", orginzeId.toString())
            body.put("deviceType", deviceType.toString())
            body.put("name", name)
            body.put("condition", condition)
            body.put("days", days)
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, body)
        }
        SettingUtil.setLoadingColor(this@EquipFeeResultActivity, loadsir)
        equipExpireAdapter = EquipExpireAdapter(this@EquipFeeResultActivity, ArrayList())
        equipExpireAdapter.openLoadAnimation(4)

        floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(this@EquipFeeResultActivity)//通过代码改变 fab 的颜色

        /**
         * 回到顶部
         */
        floatbtn.setOnClickListener {
            // Beyond 40 visible rows the list jumps to the top at once; closer to the top it
            // animates the scroll.
            val layoutManager = swiperecyclerview.layoutManager as LinearLayoutManager
            val lastItem = layoutManager.findLastVisibleItemPosition()
            if (lastItem >= 20 * 2) {
                swiperecyclerview.scrollToPosition(0)
            } else {
                swiperecyclerview.smoothScrollToPosition(0)
            }
        }

        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this@EquipFeeResultActivity))//设置下拉进度的主题颜色

        swipeRefreshLayout.setOnRefreshListener {
            // Resetting to the first page makes the next success replace the list instead of
            // appending.
            page = pageNo
            val body = HashMap<String, String>()
            body.put("page", page.toString())
            body.put("itemsPerPage", "12")
            body.put("organizationId", orginzeId.toString())
            body.put("deviceType", deviceType.toString())
            body.put("name", name)
            body.put("condition", condition)
            body.put("days", days)
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, body)
        }
        // Load-more sends page as it stands, which already points past the last loaded page.
        footView = RecyclerViewUtils().initRecyclerView(this@EquipFeeResultActivity, swiperecyclerview) {
            val body = HashMap<String, String>()
            body.put("page", page.toString())
            body.put("itemsPerPage", "12")
            body.put("organizationId", orginzeId.toString())
            body.put("deviceType", deviceType.toString())
            body.put("name", name)
            body.put("condition", condition)
            body.put("days", days)
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, body)
        }
        footView?.setLoadViewColor(SettingUtil.getOneColorStateList(this@EquipFeeResultActivity)) //设置Item加载更多颜色色值
        swiperecyclerview.adapter = equipExpireAdapter
        swiperecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 验证是否在顶部
                if (!swiperecyclerview.canScrollVertically(-1)) {
                    floatbtn.visibility = View.INVISIBLE
                } else {
                    floatbtn.visibility = View.VISIBLE
                }
            }
        })
        //页面数据加载
        val body = HashMap<String, String>()
        body.put("page", page.toString())
        body.put("itemsPerPage", "12")
        body.put("organizationId", orginzeId.toString())
        body.put("deviceType", deviceType.toString())
        body.put("name", name)
        body.put("condition", condition)
        body.put("days", days)
        // Initial request for page 1; its result replaces the adapter's empty list.
        mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, body)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // menu_public is shared; this screen hides the search item and shows only the organization
        // picker.
        menu.findItem(R.id.menuLeft).setIcon(R.drawable.ic_action_search).isVisible = false
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_organzie).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Request code 72 is checked in onActivityResult; the current organization is passed
            // along.
            R.id.menuRight -> startActivityForResult<OrganizeActivity>(72, "orginzeId" to orginzeId, "orginzeName" to orginzeName)
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 52 with data counts as a selection; any other result leaves the filter
        // unchanged.
        if (requestCode == 72 && resultCode == 52 && data != null) {
            val bundle = data.extras ?: return
            // The picker must return selectOrganizeName, which is asserted non-null.
            orginzeName = bundle.getString("selectOrganizeName")!!
            orginzeId = bundle.getInt("selectOrganizeId")
            findViewById<TextView>(R.id.toolbarbottom).text = orginzeName

            // A new organization restarts paging so the old organization's rows are replaced, not
            // appended to.
            page = pageNo
            val body = HashMap<String, String>()
            body.put("page", page.toString())
            body.put("itemsPerPage", "12")
            body.put("organizationId", orginzeId.toString())
            body.put("deviceType", deviceType.toString())
            body.put("name", name)
            body.put("condition", condition)
            body.put("days", days)
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, body)
        }
    }

    /**
     * Always stops the refresh spinner and clears any loading, empty or error view before handling
     * the rows.
     */
    override fun OnDeviceExpiredSuccess(response: EquipFeeListResponse?) {
        swipeRefreshLayout.isRefreshing = false
        loadsir.showSuccess()
        if (response != null) {
            val records = response.list
            val count = response.total
            if (records != null && records.size > 0) {
                // A first-page result replaces the data and hides the back-to-top button, since
                // the list restarts at the top.
                if (pageNo == page) {
                    floatbtn.visibility = View.INVISIBLE
                    equipExpireAdapter.setNewData(records)
                } else {
                    equipExpireAdapter.addData(records)
                }
                // Compares the server total with the rows now held. Example with total 30 and 12
                // per page: after page 1 it holds 12 and after page 2 it holds 24, so load-more
                // stays on. After page 3 it holds 30, so the footer is told no more data remains
                // after a 200 ms delay.
                page++
                if (count != equipExpireAdapter.data.size) {
                    swiperecyclerview.loadMoreFinish(false, true)
                } else {
                    swiperecyclerview.postDelayed({ swiperecyclerview.loadMoreFinish(false, false) }, 200)
                }
            } else if (pageNo != page) {
                swiperecyclerview.loadMoreFinish(false, false)
            } else {
                // An empty first page shows the empty state.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            // A null response shows the error view with the loadError text set on its error_text
            // label.
            loadsir.setCallBack(ErrorCallback::class.java, { _, view ->
                val errorTextView = view.findViewById<TextView>(R.id.error_text)
                errorTextView.text = resources.getString(R.string.loadError)
            })
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Any failure, whatever errorMsg says, shows the same error view with the loadError text; the
     * message itself is not displayed.
     */
    override fun OnDeviceExpiredFaild(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        // Clears the current status view first, then switches to the error view; the retry action
        // set at registration re-requests the current page.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java, { _, view ->
            val errorTextView = view.findViewById<TextView>(R.id.error_text)
            errorTextView.text = resources.getString(R.string.loadError)
        })
        loadsir.showCallback(ErrorCallback::class.java)
    }

}
