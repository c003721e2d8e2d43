/*
 * Shows a single-choice list of filter options for the alarm and message screens, and returns the
 * tapped option to the screen that opened it. The int extra "type" picks the toolbar title and a
 * fixed option list, except type 3, whose options are loaded through the presenter. The optional
 * "selectName" extra marks the matching option as checked. The signing values from the init block
 * are built once, when the activity is constructed, and every type 3 request and reload reuses
 * them. A tap sends back the item with result code 43 and closes the screen.
 */
package com.eldatec.mvp.ui.activity.me.classify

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
import com.eldatec.di.component.me.classify.DaggerClassifyAlarmTypeComponent
import com.eldatec.di.module.me.classify.ClassifyAlarmTypeModule
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmTypeContract
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.presenter.me.classify.ClassifyAlarmTypePresenter
import com.eldatec.mvp.ui.adapter.equip.EquipAssetsTypeAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.io.Serializable

/**
 * Acts as the view for the presenter injected in setupActivityComponent, which calls back
 * OnTriggerDealTagSuccess or OnTriggerDealTagFaild.
 */
class ClassifyAlarmTypeActivity : BaseActivity<ClassifyAlarmTypePresenter>(), ClassifyAlarmTypeContract.View {

    /**
     * Assigned in initData before any type 3 request is sent, so both presenter callbacks can use
     * it.
     */
    lateinit var loadsir: LoadService<Any>

    var type = 0
    /**
     * Stays null when the activity starts without extras; then no item's name matches it and
     * nothing is checked.
     */
    var selectName: String? = null

    /**
     * The adapter wraps this same list object, so items added to it in initData are what the
     * adapter shows.
     */
    var datas = mutableListOf<EquipAssetsTypeResponse>()

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Runs during construction, before initData, and only when the stored "login" flag is true;
     * otherwise the three fields stay null.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val info: UserInfo = Gson().fromJson(MmkvKeyValueMgr.get("user",""), UserInfo::class.java)
            username = info.username
            val token = info.token
            timestamp = DateUtils().getTimestamp()
            // The request for type 3 non-null asserts all three values, so that path depends on
            // the login branch having run.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    private val equipAssetsTypeAdapter: EquipAssetsTypeAdapter by lazy {
        EquipAssetsTypeAdapter(this, datas)
    }

    /**
     * The position indexes datas directly, which holds because the adapter was built on this same
     * list and setNewData is given it back.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if(datas.size != 0) {
            val data = datas[position]
            // Reuses the intent that launched this screen, so the caller's own "type" and
            // "selectName" extras come back with the chosen item.
            val intent = intent
            //发送数据
            intent.putExtra("item", data as Serializable)
            //设置回传状态
            setResult(43, intent) //通过intent对象返回结果，必须要调用一个setResult方法，
            finish()
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the graph from the app component and a module holding this view, then injects the
        // presenter field.
        DaggerClassifyAlarmTypeComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .classifyAlarmTypeModule(ClassifyAlarmTypeModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getString with a default gives "" when the key is missing but the bundle exists; with no
        // bundle both fields keep their initial values.
        intent.extras?.let {
            type = it.getInt("type",0)
            selectName = it.getString("selectName","")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // Each fixed list starts with a "whole" entry whose second argument is empty. Type 5
        // labels are a digit followed by the level text, so "3" plus the level text carries "3".
        // Type 3 only sets the title, and any type outside 1..8 changes neither the title nor the
        // list.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.alarm_mode)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.email), "email", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.short_message), "sms", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.alertor), "alertor", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.voice), "voice", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.weixin), "weixin", false))
            }
            2 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.is_deal)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.untreated), "0", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.processed), "1", false))

            }
            3 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.alarm_reason)
            }
            4 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.message_type)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.alarm), "0", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.early_warning), "1", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.normal_remaind), "2", false))
            }
            5 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.strategy_level)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse("1" + toolbar.resources.getString(R.string.level), "1", false))
                datas.add(EquipAssetsTypeResponse("2" + toolbar.resources.getString(R.string.level), "2", false))
                datas.add(EquipAssetsTypeResponse("3" + toolbar.resources.getString(R.string.level), "3", false))
                datas.add(EquipAssetsTypeResponse("4" + toolbar.resources.getString(R.string.level), "4", false))
                datas.add(EquipAssetsTypeResponse("5" + toolbar.resources.getString(R.string.level), "5", false))
            }
            6 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.send_status)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.succeed), "1", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.fail), "0", false))
                datas.add(EquipAssetsTypeResponse("待发送", "-1", false))
                datas.add(EquipAssetsTypeResponse("进行中", "2", false))
            }
            7 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.overrun_type)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.context.getString(R.string.below_range), "0", false))
                datas.add(EquipAssetsTypeResponse(toolbar.context.getString(R.string.above_range), "1", false))
            }
            8 -> {
                findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.alarm_index)
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.whole), "", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.temperature), "temperature", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.humidity), "humidity", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.low_electricalpower), "voltage", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.off_line), "offline", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.unplugged), "unplugged", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.o2), "o2", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.co2), "co2", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.ap), "ap", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.salinity), "salinity", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.particle), "particle", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.tvoc), "tvoc", false))
                datas.add(EquipAssetsTypeResponse(toolbar.resources.getString(R.string.water), "water", false))
            }
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // The lambda runs later, when the user taps a loading-status view, so loadsir is already
        // assigned by then. It shows the loading state again and, for type 3, resends the request.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.frg_main)) {
            loadsir.showCallback(LoadingCallback::class.java)
            if(type == 3){
                mPresenter?.triggerDealTagP(username!!, apiMd5Key!!, timestamp!!)
            }
        }
        SettingUtil.setLoadingColor(this, loadsir)
        val typeRV = findViewById<RecyclerView>(R.id.typeRV)
        typeRV.layoutManager = linearLayoutManager
        typeRV.adapter = equipAssetsTypeAdapter
        typeRV.addItemDecoration(DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))
        equipAssetsTypeAdapter.setOnItemClickListener(onAdapterItemClickListener)
        val data = equipAssetsTypeAdapter.data
        // Every item whose name equals selectName is checked, so duplicate names are all checked.
        // A null selectName also takes this branch and matches nothing.
        if(selectName != "") {
            for (try_data in data) {
                if (try_data.name == selectName) {
                    try_data.cheak = true
                    equipAssetsTypeAdapter.notifyDataSetChanged()
                }
            }
        }else if (data.isNotEmpty()) {
            // With an empty selectName this checks item 0; for type 3 (list filled only after the
            // request) or any type outside 1..8, datas is still empty here, so nothing is checked
            // until the list is filled.
            data[0].cheak = true
            equipAssetsTypeAdapter.notifyDataSetChanged()
        }

        // Sent after the adapter is attached, so the response can be handed straight to it.
        if(type == 3){
            mPresenter?.triggerDealTagP(username!!, apiMd5Key!!, timestamp!!)
        }
    }

    /**
     * Server names are appended with an empty second argument, then "whole" is inserted at index
     * 0. So for three names the list has four items and "whole" is at position 0.
     */
    override fun OnTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?) {
        loadsir.showSuccess()
        if (response != null && response.size > 0) {
            // Items are appended without clearing datas first, so a second successful response
            // after a reload adds its names to the earlier ones.
            val size = response.size
            for (i in 0 until size) {
                val name = response[i].name
                datas.add(EquipAssetsTypeResponse(name,"",false))
            }
            datas.add(0,EquipAssetsTypeResponse(resources.getString(R.string.whole),"",false))
            // An empty selectName checks "whole". A name that matches nothing, or a null
            // selectName, leaves every item unchecked.
            if (selectName == "") {
                datas[0].cheak = true
            }else{
                for (try_data in datas) {
                    if (try_data.name == selectName) {
                        try_data.cheak = true
                    }
                }
            }
            // Passes back the same list object the adapter already holds, which keeps datas and
            // the adapter's data aligned for the click handler.
            equipAssetsTypeAdapter.setNewData(datas)
        }else{
            // An empty or null response shows the empty view, and the list is left unchanged.
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * The error text is set through setCallBack before the error view is shown, so the label is
     * fixed whatever errorMsg says.
     */
    override fun OnTriggerDealTagFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { c, v ->
            v.findViewById<TextView>(R.id.error_text).text = this.resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Returns the layout resource used for this screen, which must contain the toolbar,
     * toolbarTitle, frg_main and typeRV views that initData looks up.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm_type
    }
}
