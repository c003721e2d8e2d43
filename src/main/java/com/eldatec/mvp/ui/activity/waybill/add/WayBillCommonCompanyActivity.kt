/*
 * Displays the user's common companies for a given company type and organization, lets the user
 * filter them with a toolbar search box, and hands the tapped company back to the caller. The init
 * block builds the request credentials from the stored login once, when the activity is
 * constructed. initData reads the launch extras, sets up the load-state pages, the toolbar and the
 * list, and then asks the presenter for data. The presenter answers through the success or failure
 * callback. A non-empty result is kept in dataList, which the search listener filters.
 */
package com.eldatec.mvp.ui.activity.waybill.add

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.waybill.operate.DaggerWayBillCommonCompanyComponent
import com.eldatec.di.module.waybill.operate.WayBillCommonCompanyModule
import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract
import com.eldatec.mvp.model.entity.CommonCompany
import com.eldatec.mvp.presenter.waybill.WayBillCommonCompanyPresenter
import com.eldatec.mvp.ui.adapter.waybill.WayBillCommonCompanyAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.utils.ShowUtils
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import java.io.Serializable
import java.lang.reflect.Field

class WayBillCommonCompanyActivity : BaseActivity<WayBillCommonCompanyPresenter>(), WayBillCommonCompanyContract.View {
    /**
     * Holds the full list from the last non-empty successful response. The search filter reads
     * from it, and clearing the query restores it to the adapter. It stays null until such a
     * response arrives.
     */
    private var dataList: MutableList<CommonCompany>? = null

    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null
    private var companyType: String? = null
    var currentOrginzeId: Int = 0

    init {
        // Runs during construction, before initData, so all retries reuse the same username,
        // timestamp and key. If the login flag is false these fields stay null, and initData
        // dereferences them with !!, so a logged-in user is assumed.
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().timestamp
            val user: UserInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = user.username
            val userToken: String = user.token
            // This second timestamp is the one passed to the key calculation below, so the key and
            // the timestamp sent with the request always match.
            timestamp = DateUtils().timestamp
            //appkey通过后面算法算出
            apiMd5Key = Md5Utils().apiMd5Key(username!!, userToken, timestamp!!)
        }
    }

    lateinit var loadsir: LoadService<Any>

    lateinit var wayBillCommonCompanyAdapter: WayBillCommonCompanyAdapter

    /**
     * Created on first access, which is when the RecyclerView is configured in initData.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the component with a module that holds this view and injects into the activity,
        // which supplies the mPresenter that initData calls.
        DaggerWayBillCommonCompanyComponent
            .builder()
            .appComponent(appComponent)
            .wayBillCommonCompanyModule(WayBillCommonCompanyModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            companyType = bundle.getString("companyType")
            // getInt returns 0 when the extra is absent, which is also the field's default.
            currentOrginzeId = bundle.getInt("organizationId")
        }
        //注册错误页面，无数据页面等
        loadsir = LoadSir.getDefault()
            .register(findViewById(R.id.layoutDate)) { //重试
                // Retry from the error or empty page shows the loading page and repeats the
                // request with the same fixed credentials and timestamp.
                loadsir.showCallback(LoadingCallback::class.java)
                mPresenter?.wayBillCommonCompanyP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!,
                    companyType!!,
                    currentOrginzeId
                )
            }
        SettingUtil.setLoadingColor(this, loadsir)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.run {
            toolbar.title = ""
            // The built-in title is cleared above so that only this separate TextView shows the
            // screen title.
            this@WayBillCommonCompanyActivity.findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.common_units)
            setSupportActionBar(toolbar)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                // Hides the keyboard before leaving, since the search field may still have focus.
                ShowUtils.hideSoftKeyboard(this@WayBillCommonCompanyActivity)
                finish()
            }
        }
        //recyclerView的初始化
        wayBillCommonCompanyAdapter = WayBillCommonCompanyAdapter(
            this@WayBillCommonCompanyActivity,
            ArrayList()
        )
        wayBillCommonCompanyAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)
        // The listener is a property initializer, so it already exists at construction even though
        // it is declared further down.
        wayBillCommonCompanyAdapter.onItemClickListener = onAdapterItemClickListener
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = wayBillCommonCompanyAdapter
        }
        // Starts the first load. Its answer arrives in onWayBillCommonCompanySuccess or
        // onWayBillCommonCompanyFaild.
        mPresenter?.wayBillCommonCompanyP(username!!, apiMd5Key!!, timestamp!!, companyType!!, currentOrginzeId)
    }

    /**
     * Adapter的item点击事件
     */
    private val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (wayBillCommonCompanyAdapter.data.size != 0) {
                // Position indexes the adapter's current data, which may be a filtered list, so
                // the visible row is the one returned.
                val company: CommonCompany? = wayBillCommonCompanyAdapter.data[position] as CommonCompany
                intent.putExtra("item", company as Serializable)
                // The company goes back under the extra "item" on the activity's own intent, with
                // result code 15.
                setResult(15, intent)
                finish()
            }
        }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_common_company
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val item: MenuItem = menu.findItem(R.id.action_search)
        val searchView: SearchView = item.actionView as SearchView
        searchView.maxWidth = Integer.MAX_VALUE
        //搜索框的样式
        searchView.queryHint = searchView.context.getString(R.string.search_common_units)

        //搜索监听
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {

                // An empty query restores the full list. A null newText is not equal to "", so it
                // takes the filter branch.
                if (newText != "") {
                    val filterDataList = ArrayList<CommonCompany>()

                    // If no data has loaded yet, the adapter is left unchanged whatever is typed.
                    if (dataList != null && dataList!!.size > 0) {
                        for (user in dataList!!) {
                            val clientname = user.clientname
                            val linkuser = user.linkuser
                            val linkphone = user.linkphone
                            val address = user.address
                            // A null client name, contact, phone or address simply does not match.
                            // The query is
                            // read from the view rather than from newText, and matching is
                            // case-sensitive.
                            if (clientname?.contains(searchView.query.toString()) == true
                                || linkuser?.contains(searchView.query.toString()) == true
                                || linkphone?.contains(searchView.query.toString()) == true
                                || address?.contains(searchView.query.toString()) == true
                            ) {
                                filterDataList.add(user)
                            }
                        }
                        // Each keystroke rebuilds the list from the full dataList, so deleting
                        // characters widens the results again.
                        wayBillCommonCompanyAdapter.setNewData(filterDataList)
                    }
                } else {
                    wayBillCommonCompanyAdapter.setNewData(dataList)
                }
                // Returning false lets the SearchView handle the change its default way.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false;
            }
        })
        //显示提交按钮
        searchView.isSubmitButtonEnabled = true
        // Reflection reaches the SearchView's private submit button to swap its icon.
        // getDeclaredField throws NoSuchFieldException if that field does not exist.
        val field: Field = searchView.javaClass.getDeclaredField("mGoButton")
        field.isAccessible = true
        val mGoButton: ImageView = field.get(searchView) as ImageView
        mGoButton.setImageResource(R.drawable.ic_action_search)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onWayBillCommonCompanySuccess(response: MutableList<CommonCompany>?) {
        // A null or empty response shows the empty page and leaves dataList and the adapter as
        // they were.
        if (response != null && response.size > 0) {
            dataList = response
            loadsir.showSuccess()
            wayBillCommonCompanyAdapter.setNewData(response)
        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }

    }

    override fun onWayBillCommonCompanyFaild(errorMsg: String) {
        // The error callback's text is set before the error page is shown, so each failure shows
        // its own message.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
}
