/*
 * Shows a single-choice list of filter values for alarm history and returns the tapped entry to
 * the caller. The launching intent's "type" extra picks the list. Types 1, 2, 3 and 5 get fixed
 * entries built in initData, and any other type leaves the list empty. Type 4 fetches its entries
 * through the presenter, which answers through OnTriggerDealTagSuccess or OnTriggerDealTagFaild.
 * Request credentials are computed once when the activity is constructed and reused for every type
 * 4 request, including reloads from the LoadSir error or empty views.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.type

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.me.alarmhistroy.type.DaggerAlarmHistroyTypeComponent
import com.eldatec.di.module.me.alarmhistroy.type.AlarmHistroyTypeModule
import com.eldatec.mvp.contract.me.alarmhistroy.type.AlarmHistroyTypeContract
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.presenter.me.alarmhistroy.type.AlarmHistroyTypePresenter
import com.eldatec.mvp.ui.adapter.equip.EquipAssetsTypeAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import kotlinx.android.synthetic.main.activity_alarm_histroy_type.*

import java.io.Serializable

/**
 * 告警历史筛选类型选择
 */
class AlarmHistroyTypeActivity : BaseActivity<AlarmHistroyTypePresenter>(), AlarmHistroyTypeContract.View{
    private  val linearLayoutManager: LinearLayoutManager by lazy {  LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    private  val equipAssetsTypeAdapter: EquipAssetsTypeAdapter by lazy {  EquipAssetsTypeAdapter(this, datas) }
    /**
     * Assigned in initData. The reload lambda and the presenter callbacks use it, so they rely on
     * initData having run first.
     */
    lateinit var loadsir: LoadService<Any>
    var type:Int =0
    var selectName:String? = null
    /**
     * Backing list for the adapter. Each entry holds a display name, a filter code (empty for
     * "whole" and for fetched reasons) and the cheak flag that marks the current selection.
     */
    var datas: MutableList<EquipAssetsTypeResponse> = mutableListOf()
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key:String? = null

    /**
     * Runs at construction, before onCreate. It reads the login flag and the stored user JSON from
     * MMKV and derives the request key from username, token and timestamp. When not logged in, all
     * three stay null, so type 4 requires a logged-in user because the requests unwrap them with
     * !!.
     */
    init {
        if (MmkvKeyValueMgr.get("login",false) as Boolean){
            timestamp = DateUtils().getTimestamp()
            val user: UserInfo = Gson().fromJson(MmkvKeyValueMgr.get("user",""),UserInfo::class.java)
            username = user.username
            val accessToken = user.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, accessToken, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity as the contract view, so that mPresenter
        // is injected before initData uses it.
        DaggerAlarmHistroyTypeComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .alarmHistroyTypeModule(AlarmHistroyTypeModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without extras, type stays 0 and selectName stays null.
        val bundle = intent.extras
        if(bundle!=null){
            type = bundle.getInt("type",0)
            selectName = bundle.getString("selectName","")
        }
        //设置toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        // Each fixed list starts with "whole", whose code is empty. For example, type 3 yields
        // whole/"" then untreated/"0" then processed/"1".
        when(type){
            1->{
                findViewById<TextView>(R.id.toolbarTitle) .text =  toolbar.resources.getString(R.string.alarm_type)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.context.getString(R.string.temperature_humidity_alarm), "0", false))
                datas.add(EquipAssetsTypeResponse(toolbar.context.getString(R.string.status_alarm), "1", false))
            }
            2->{
                findViewById<TextView>(R.id.toolbarTitle) .text = toolbar.resources.getString(R.string.alarm_mode)

                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.email), "email", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.short_message), "sms", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.alertor), "alertor", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.voice), "voice", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.weixin), "weixin", false))
            }
            3->{
                findViewById<TextView>(R.id.toolbarTitle).text =  toolbar.resources.getString(R.string.is_deal)

                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.untreated), "0", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.processed), "1", false))
            }
            4->{
                // No entries are added here; they arrive in OnTriggerDealTagSuccess.
                findViewById<TextView>(R.id.toolbarTitle) .text =  toolbar.resources.getString(R.string.alarm_reason)
            }
            5->{
                findViewById<TextView>(R.id.toolbarTitle) .text = toolbar.resources.getString(R.string.message_type)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.alarm), "1", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.remind), "2", false))

            }
        }


        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The lambda is LoadSir's reload listener, called when a callback view is tapped. It shows
        // the loading view and, for type 4 only, repeats the request with the same timestamp and
        // key computed at construction.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.layout)) {
            loadsir.showCallback(LoadingCallback::class.java)
            //请求数据
            if(type == 4){
                mPresenter?.triggerDealTagP(username!!, apiMd5Key!!,timestamp!!)
            }
        }
        SettingUtil.setLoadingColor(this, loadsir) //配置加载中样式

        typeRV.layoutManager = linearLayoutManager
        typeRV.adapter = equipAssetsTypeAdapter
        typeRV.addItemDecoration(DividerItemDecoration(this,1,R.drawable.recycle_decoration_04dp))

        //点击事件
        equipAssetsTypeAdapter.setOnItemClickListener(onAdapterItemClickListener)

        // Marks the entry whose name equals the previous selection. For type 4 the list is still
        // empty here, so the selection is applied later in OnTriggerDealTagSuccess instead.
        val list=equipAssetsTypeAdapter.data
        if(selectName!="") {
            for ((index, item) in list.withIndex()) {

                if (item.name == selectName) {
                    list[index].cheak=true
                    equipAssetsTypeAdapter.notifyDataSetChanged()
                }
            }
        }
        if(type == 4){
            // Initial fetch. Until it answers, the list shows no entries.
            mPresenter?.triggerDealTagP(username!!, apiMd5Key!!,timestamp!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_histroy_type
    }


    /**
     * Returns the tapped entry and closes. The datas.size guard makes a tap on an empty list do
     * nothing.
     */
    private  val onAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if(datas.size != 0){
                val data= datas[position]
                // Reuses the launching intent, so its "type" and "selectName" extras travel back
                // alongside "item".
                val intent = intent
                intent.putExtra("item",data as Serializable)
                // Result code 16 tells the caller to read the Serializable "item" extra.
                setResult(16, intent)
                finish()
            }
        }

    /**
     * A null or empty response switches to the empty view and leaves datas untouched.
     */
    override fun OnTriggerDealTagSuccess(response: MutableList<TriggerDealTagResponse>?) {
        loadsir.showSuccess()
        if (response != null && response.size > 0){
            for (i in response.indices){
                val name = response[i].name
                datas.add(EquipAssetsTypeResponse(name, "", false))
            }
            // The fetched names are appended first and "whole" is inserted at index 0 afterwards.
            // For example, response [A, B] gives [whole, A, B].
            datas.add(0, EquipAssetsTypeResponse(resources.getString(R.string.whole), "", false))
            // An empty previous selection checks "whole". Otherwise only names equal to selectName
            // are checked, so with selectName "B" only index 2 ends up checked. A null selectName
            // matches nothing, so nothing is checked.
            if(selectName==""){
                datas[0].cheak = true
            }else{
                for (i in datas.indices){
                    if(datas[i].name==selectName){
                        datas[i].cheak = true
                    }else{
                        datas[i].cheak = false
                    }
                }
            }
            equipAssetsTypeAdapter.setNewData(datas)
        } else{
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnTriggerDealTagFaild(errorMsg: String) {
        loadsir.showSuccess()
        // The error view's text is set before it is shown. Tapping the error view runs the reload
        // listener registered in initData.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
}
