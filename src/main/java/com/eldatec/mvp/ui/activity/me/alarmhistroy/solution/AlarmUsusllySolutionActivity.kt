/*
 * Shows a list of usual alarm solutions loaded through the presenter and hands the tapped entry
 * back to the calling screen with result code 35. At construction, the login data stored in MMKV
 * yields a username, a timestamp and a signed key. initData wires the toolbar, the LoadSir wrapper
 * and the RecyclerView, then sends the first request. The presenter answers through
 * OnAlarmSolutionSuccess or OnAlarmSolutionFaild, which switch the LoadSir state between content,
 * empty and error.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.solution

import android.os.Bundle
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
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.me.alarmhistroy.solution.DaggerAlarmUsusllySolutionComponent
import com.eldatec.di.module.me.alarmhistroy.solution.AlarmUsusllySolutionModule
import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.mvp.presenter.me.alarmhistroy.solution.AlarmUsusllySolutionPresenter
import com.eldatec.mvp.ui.adapter.me.alarmhistroy.AlarmUsuallySolutionAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.io.Serializable

class AlarmUsusllySolutionActivity : BaseActivity<AlarmUsusllySolutionPresenter>(), AlarmUsusllySolutionContract.View {

    /**
     * Starts with an empty list, and OnAlarmSolutionSuccess replaces it with setNewData.
     */
    private val mAdapter: AlarmUsuallySolutionAdapter by lazy {
        AlarmUsuallySolutionAdapter(this, ArrayList<AlarmUsusllySolutionResponse>())
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Assigned in initData before any request is sent, so both presenter callbacks can use it.
     */
    lateinit var loadsir: LoadService<Any>

    /**
     * These stay null unless the login flag was true at construction; initData dereferences them
     * with !!, so it expects a logged-in user.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val gson = Gson()
            // Parses the stored user JSON to get the username and token that are signed into
            // apiMd5Key.
            val userEntity = gson.fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userEntity.username
            val token = userEntity.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Injection supplies mPresenter; the module receives this activity as the contract's View.
        DaggerAlarmUsusllySolutionComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .alarmUsusllySolutionModule(AlarmUsusllySolutionModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val mTitle = findViewById<TextView>(R.id.toolbarTitle)
        mTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            finish()
        })
        // The block runs when LoadSir asks for a reload. It shows the loading state and repeats
        // the request with the same timestamp and key.
        loadsir = LoadSir.getDefault().register(findViewById(R.id.loadir)){
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.alarmSolutionP(username!!, apiMd5Key!!, timestamp!!)
        }
        SettingUtil.setLoadingColor(this, loadsir)

        findViewById<RecyclerView>(R.id.recyclerview).run {
            this.layoutManager = linearLayoutManager
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(this@AlarmUsusllySolutionActivity, 1,R.drawable.recycle_decoration_04dp))
        }
        mAdapter.setOnItemClickListener(onAdapterItemClickListener)
        // Sends the first request only after the adapter and loadsir are ready for the callbacks.
        mPresenter?.alarmSolutionP(username!!, apiMd5Key!!, timestamp!!)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_ususlly_solution
    }

    private val onAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            if (mAdapter.getData().size != 0) {
                val bean = mAdapter.data.get(i)
                // Reuses the launching intent, so its existing extras also go back with the "item"
                // extra.
                val intent = this.intent
                intent.putExtra("item", bean as Serializable)
                setResult(35, intent)
                finish()
            }
        }

    override fun OnAlarmSolutionSuccess(response: List<AlarmUsusllySolutionResponse>?) {
        // Shows the content first. A null or empty response then switches to the empty view and
        // leaves the adapter's earlier data in place.
        loadsir.showSuccess()
        if(response!=null&&response.size>0){
            mAdapter.setNewData(response)
        }else{
            loadsir.showCallback(EmptyCallback::class.java)
        }

    }

    override fun OnAlarmSolutionFaild(errorMsg: String) {
        loadsir.showSuccess()
        // Sets the error view's text to the loadError string resource before that view is shown.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            val tv_error_text = view.findViewById<TextView>(R.id.error_text)
            tv_error_text.text = getResources().getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

}
