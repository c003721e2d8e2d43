/*
 * Lets the user pick measure points (sensors) of one waybill and returns their serials to the
 * caller. Construction reads the stored login and derives a username, a timestamp and a key from
 * Md5Utils. initData reads the waybill id and a comma-separated list of already chosen serials,
 * then asks the presenter for the waybill's sensors. The presenter answers through
 * onWayBillSensorsSuccess, which preselects the listed serials, or through onWayBillSensorsFaild,
 * which shows an error view. Taps toggle selection on non-expired sensors, and the confirm menu
 * item returns the selected serials as one string with result code 48.
 */
package com.eldatec.mvp.ui.activity.waybill.report

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.waybill.report.DaggerWayBillMeasurePointComponent
import com.eldatec.di.module.waybill.report.WayBillMeasurePointModule
import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract
import com.eldatec.mvp.model.entity.WayBillSensorsResponse
import com.eldatec.mvp.presenter.waybill.report.WayBillMeasurePointPresenter
import com.eldatec.mvp.ui.adapter.waybill.WayBillMeasurePointAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

/**
 * 运单-测点页面
 * */
class WayBillMeasurePointActivity : BaseActivity<WayBillMeasurePointPresenter>(),
    WayBillMeasurePointContract.View {
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    /**
     * Created in initData with an empty list; the click listener and the options menu both read
     * it, so neither may run before initData.
     */
    lateinit var wayBillMeasurePointAdapter: WayBillMeasurePointAdapter
    var id = 0
    /**
     * Comma-separated serials passed in by the caller, used to preselect matching sensors.
     */
    var sensor: String? = null
    lateinit var loadsir: LoadService<Any>
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs when the activity object is constructed, before any lifecycle call. If "login" is
     * false, username, timestamp and apiMd5Key stay null, and the requests in initData dereference
     * them with !!.
     */
    init {
        val logingStatus = MmkvKeyValueMgr.get("login", false) as Boolean
        if (logingStatus) {
            timestamp = DateUtils().getTimestamp()
            val userString = MmkvKeyValueMgr.get("user", "") as String
            val userInfo = Gson().fromJson<UserInfo>(userString, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The key is derived from the same timestamp that is sent with each request, so both
            // must come from this one assignment.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillMeasurePointComponent
            .builder()
            .appComponent(appComponent)
            .wayBillMeasurePointModule(WayBillMeasurePointModule(this))
            .build()
            .inject(this)
    }

    /**
     * 列表点击
     * */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (wayBillMeasurePointAdapter.data.size != 0) {
            val wayBillSensorsResponse = wayBillMeasurePointAdapter.data[position]
            // Expired sensors (isExpired not 0) ignore taps, so they can never become selected
            // here.
            if (wayBillSensorsResponse.isExpired != 0) return@OnItemClickListener
            // This flips the flag on the adapter's own item, and notifyDataSetChanged then redraws
            // every row.
            wayBillSensorsResponse.isSelect = !wayBillSensorsResponse.isSelect
            wayBillMeasurePointAdapter.notifyDataSetChanged()
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        var toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = this.findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // If "sensor" is absent, getString returns null and no preselection happens.
        intent.extras?.let {
            id = it.getInt("id")
            sensor = it.getString("sensor")
        }

        // The lambda passed to register runs when LoadSir reloads: it shows the loading view and
        // requests the same waybill id again.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.rootCard1)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.wayBillSensorsP(
                username!!,
                apiMd5Key!!,
                timestamp!!,
                id
            )
        }

        SettingUtil.setLoadingColor(this, loadsir);

        // Starts empty; onWayBillSensorsSuccess replaces the data with setNewData.
        wayBillMeasurePointAdapter =
            WayBillMeasurePointAdapter(this, ArrayList<WayBillSensorsResponse>()).also {
                it.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)
                it.setOnItemClickListener(onAdapterItemClickListener)
            }
        var recyclerView = this.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = wayBillMeasurePointAdapter

        // Initial request; the result arrives in onWayBillSensorsSuccess or onWayBillSensorsFaild.
        mPresenter?.wayBillSensorsP(
            username!!,
            apiMd5Key!!,
            timestamp!!,
            id
        )
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_measure_point
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        //左侧按钮
        val menuItemLeft = menu.findItem(R.id.menuLeft)
        // Only the right-hand item is used, and it is relabelled as confirm.
        menuItemLeft.isVisible = false
        //右侧按钮
        val menuItemRight = menu.findItem(R.id.menuRight)
        menuItemRight.title = resources.getString(R.string.confirm)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 具体菜单项的具体响应
        when (item.itemId) {
            R.id.menuRight -> {
                val updataList = wayBillMeasurePointAdapter.getData()
                val selectDataList = updataList.filter { it.isSelect }.map { it.serial }
                // joinToString separates with ", ", and removing all whitespace leaves commas
                // only; for selected serials S1 and S2, "S1, S2" becomes "S1,S2". Whitespace
                // inside a serial is removed as well.
                val filterStr = selectDataList.joinToString().replace("\\s".toRegex(), "")
                // When nothing is selected the string is empty, so the page stays open and shows a
                // hint.
                if (filterStr != "") {
                    LogUtil.e("filterStr:${filterStr}")
                    var intent = intent
                    // The result goes back on the launching intent, so its "id" and "sensor"
                    // extras return with it.
                    intent.putExtra("filterStr", filterStr)
                    this.setResult(48, intent)
                    this.finish()
                } else {
                    showToast(resources.getString(R.string.please_select_measure_point))
                }
            }
        }

        //返回false,允许菜单继续响应，如果返回true，则该menu终止
        return super.onOptionsItemSelected(item)
    }

    override fun onWayBillSensorsSuccess(response: List<WayBillSensorsResponse>?) {
        loadsir.showSuccess()
        // A null or empty response shows the empty view instead of the list.
        if (response != null && response.size > 0) {
            val split = sensor?.split(",")
            // setNewData sits inside this check, so the list reaches the adapter only when sensor
            // is non-null; an empty string still splits into one element and passes.
            if (split != null && split.size > 0) {
                for (serial in split) {
                    // For each passed serial, the first sensor with an equal serial is marked
                    // unless it is expired; for example, sensor "A,B" with A active and B expired
                    // preselects only A. Matching is exact, so a space after a comma prevents a
                    // match.
                    var fiterResponse = response.filter {
                        it.serial.equals(serial)
                    }.firstOrNull()
                    fiterResponse?.let { innerResponse ->
                        val indexOf = response.indexOf(innerResponse)
                        if (indexOf != -1) {
                            if (response[indexOf].isExpired == 0) {
                                response[indexOf].isSelect = true
                            }
                        }

                    }
                }
                wayBillMeasurePointAdapter.setNewData(response)
            }
        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun onWayBillSensorsFaild(errorMsg: String) {
        loadsir.showSuccess()
        // setCallBack sets the error view's text to errorMsg before showCallback displays that
        // view.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorText = view.findViewById<TextView>(R.id.error_text)
            errorText.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

}
