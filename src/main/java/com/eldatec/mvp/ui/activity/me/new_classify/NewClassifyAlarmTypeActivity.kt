/*
 * Presents a one-choice filter picker and hands the tapped option back to the screen that opened
 * it. The intent's "type" extra selects the option set. Types 0, 2, 3 and 5 fill a fixed list in
 * initData. Type 4 asks the presenter for tags and fills the list in OnTriggerDealTagSuccess,
 * using credentials that the init block builds from stored login data. The row named by
 * "selectName" starts checked, or else the first row. Tapping a row returns it through setResult
 * and closes the screen. LoadSir, registered on the status-bar view, switches between the loading,
 * empty, error and content states.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.callback.Callback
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

class NewClassifyAlarmTypeActivity : BaseActivity<ClassifyAlarmTypePresenter>(), ClassifyAlarmTypeContract.View {

    /**
     * Selects which option set initData builds; it defaults to 0 when no extra is given.
     */
    private var type = 0
    /**
     * Holds the rows in the order shown, so a row's position is its index here; the click listener
     * relies on that.
     */
    private var datas = mutableListOf<EquipAssetsTypeResponse>()
    private lateinit var loadsir: LoadService<Any>
    private var selectName: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Dagger injection binds this activity as the contract view and supplies mPresenter, which
        // the type-4 calls below depend on.
        DaggerClassifyAlarmTypeComponent.builder().appComponent(appComponent)
            .classifyAlarmTypeModule(ClassifyAlarmTypeModule(this)).build().inject(this)
    }

    /**
     * Returns the layout id for the base class to inflate, so findViewById in initData only works
     * after this.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_new_classify_alarm_type

    override fun initData(savedInstanceState: Bundle?) {

        if (intent.extras != null) {
            type = intent.extras!!.getInt("type", 0)
            selectName = intent.extras!!.getString("selectName", "")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""

        // Each branch sets the toolbar title and appends rows that all start unchecked. Type 4
        // only sets the title and waits for the network. Any value not listed leaves the list
        // empty and the title unchanged.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.toolbarTitle).text =
                    toolbar.resources.getString(R.string.asset_type)
                // Every fixed list starts with a "whole" row with a blank code; the other rows
                // carry a code beside their label.
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                // The codes here are added in the order 1, 3, 2, 4, so a row's position is not its
                // code. For example, the refrigerator row sits at index 2 but carries "3".
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.cold_chain_car),
                        "1",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.refrigerator),
                        "3",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.cold_storage),
                        "2",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.refrigerated_cabinet),
                        "4",
                        false
                    )
                )
            }
            2 -> {
                findViewById<TextView>(R.id.toolbarTitle).text =
                    "是否结束"
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        "未结束",
                        "0",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        "已结束",
                        "1",
                        false
                    )
                )
            }
            3 -> {
                findViewById<TextView>(R.id.toolbarTitle).text =
                    toolbar.resources.getString(R.string.is_deal)
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.untreated),
                        "0",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.processed),
                        "1",
                        false
                    )
                )
            }
            4 -> {
                findViewById<TextView>(R.id.toolbarTitle).text =
                    toolbar.resources.getString(R.string.alarm_reason)
            }
            5 -> {
                findViewById<TextView>(R.id.toolbarTitle).text =
                    toolbar.context.getString(R.string.alarm_index)
                // Unlike the numeric codes above, the type-5 rows use lowercase keys such as
                // "temperature" or "offline" as codes.
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.whole),
                        "",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.temperature),
                        "temperature",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.humidity),
                        "humidity",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.low_electricalpower),
                        "voltage",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.off_line),
                        "offline",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.unplugged),
                        "unplugged",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.o2),
                        "o2",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.co2),
                        "co2",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.ap),
                        "ap",
                        false
                    )
                )
                datas.add(
                    EquipAssetsTypeResponse(
                        toolbar.resources.getString(R.string.salinity),
                        "salinity",
                        false
                    )
                )
            }
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The reload listener fires from the empty or error views. It shows the loading view and
        // fetches again, but only type 4 has anything to reload.
        loadsir = LoadSir.getDefault().register((findViewById<View>(R.id.immerge_status_bar)), Callback.OnReloadListener {
            loadsir.showCallback(LoadingCallback::class.java)
            if (type == 4) {
                mPresenter?.triggerDealTagP(username!!, apiMd5Key!!, timestamp!!)
            }
        })
        SettingUtil.setLoadingColor(this, loadsir)//设置loading颜色

        val recyclerView = findViewById<RecyclerView>(R.id.typeRV)
        // The first use of these lazy properties happens here, after the when block has filled
        // datas, so the adapter is built over the finished list.
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
           R.drawable.recycle_decoration_04dp
            )
        )
        mAdapter.onItemClickListener = onAdapterItemClickListener
        // This local shadows the datas field and reads the adapter's own list; the click listener
        // still indexes the field.
        val datas = mAdapter.data
        // A null selectName, as when the intent has no extras, also takes this branch, so then no
        // row is pre-checked rather than the first. notifyDataSetChanged runs once for each row
        // whose name matches.
        if (selectName != "") {
            datas.forEach { item ->
                if (item.name == selectName) {
                    item.cheak = true
                    mAdapter.notifyDataSetChanged()
                }
            }
        } else if (datas.isNotEmpty()) {
            datas[0].cheak = true
            mAdapter.notifyDataSetChanged()
        }

        // Type 4 calls the presenter only when username, apiMd5Key and timestamp are non-null,
        // which the init block ensures only after a stored login; otherwise the !! operators
        // throw.
        if (type == 4) {
            mPresenter?.triggerDealTagP(username!!, apiMd5Key!!, timestamp!!)
        }
    }

    /**
     * Lazy so that it is created on first use, when the activity context is ready.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }
    private val mAdapter: EquipAssetsTypeAdapter by lazy {
        EquipAssetsTypeAdapter(this, datas)
    }
    /**
     * The guard stops indexing while datas is empty, as it is for type 4 before tags arrive.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (datas.size != 0) {
            val item = datas[position]
            // Reuses the launching intent as the result, so the caller gets back its own extras
            // such as "type" and "selectName" along with "item".
            val data = intent
            // The cast requires EquipAssetsTypeResponse to be Serializable; otherwise it throws
            // ClassCastException.
            data.putExtra("item", item as Serializable)
            // Code 0 equals Activity.RESULT_CANCELED, so the caller recognises a pick by the
            // "item" extra rather than by the code.
            setResult(0, data)
            finish()
        }
    }

    override fun OnTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?) {
        loadsir.showSuccess()
        // A null or empty response shows the empty view and leaves datas untouched.
        if (response != null && response.size > 0) {
            var count = response.size
            for (i in 0 until count) {
                // Each tag becomes a row holding only its name, with a blank code and unchecked.
                val setting = EquipAssetsTypeResponse(response[i].name, "", false)
                datas.add(setting)
            }
            // The "whole" row is inserted at index 0 after the loop. For example, three tags give
            // four rows, with "whole" first and the tags at indices 1 to 3.
            datas.add(
                0, EquipAssetsTypeResponse(
                    resources.getString(R.string.whole),
                    "",
                    false
                )
            )

            // Here a null selectName goes to the else branch and matches no row, unlike the
            // matching step in initData, which also treats null as a name to match.
            if (selectName == "") {
                datas[0].cheak = true
            } else {
                datas.forEach { item ->
                    if (item.name == selectName) {
                        item.cheak = true
                    }
                }
            }

            // Hands the field list to the adapter so the rows it shows match the indices the click
            // listener uses.
            mAdapter.setNewData(datas)

        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnTriggerDealTagFaild(errorMsg: String) {
        loadsir.showSuccess()
        // Rewrites the error view's text to the generic load-error string; errorMsg is not shown.
        // After that the error callback is displayed.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text =
                resources.getString(R.string.loadError)
        }

        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * These three values are filled once when the activity is constructed and are passed unchanged
     * to every triggerDealTagP call, including reloads.
     */
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * Runs at construction, after the three null initializers above because Kotlin runs
     * initializers in declaration order, and before initData. Without the "login" flag all three
     * stay null.
     */
    init {
        val ifLogin = MmkvKeyValueMgr["login", false] as Boolean
        if (ifLogin) {
            timestamp = DateUtils().timestamp
            val userInfoStr =
                MmkvKeyValueMgr["user", ""] as String
            // Parses the stored "user" JSON with Gson to get the username and the token used for
            // the key.
            val userInfo = Gson().fromJson(userInfoStr, UserInfo::class.java)
            username = userInfo.username
            val carrierId = userInfo.token
            // Overwrites the timestamp from 339, so the key and the presenter call share this
            // second value.
            timestamp = DateUtils().timestamp
            // Md5Utils derives the key from the username, the token and the timestamp, so the
            // three values sent together match.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, carrierId, timestamp!!)
        }
    }

}
