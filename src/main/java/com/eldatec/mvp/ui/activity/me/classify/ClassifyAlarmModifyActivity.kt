/*
 * Lets the user record how a classified alarm was handled. Request credentials are built from
 * stored login data when the activity is constructed. The alarm arrives in the "data" extra, and
 * its id drives a handle-info request whose callback fills the form. The deal-tag callback fills a
 * single-select list, preselecting the tag that matches the stored reason. Submitting checks the
 * handler and time, then sends the selected tag, remark, solution, handler and timestamp; success
 * closes the screen and posts a ClassifyAlarmEvent. Solution text can also come back from the
 * usual-solution screen.
 */
package com.eldatec.mvp.ui.activity.me.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.ClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.me.classify.DaggerClassifyAlarmModifyComponent
import com.eldatec.di.module.me.classify.ClassifyAlarmModifyModule
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.presenter.me.classify.ClassifyAlarmModifyPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.solution.AlarmUsusllySolutionActivity
import com.eldatec.mvp.ui.adapter.me.alarmhistroy.AlarmHistroyDealAdapter
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.LoadingCallback

import kotlinx.android.synthetic.main.activity_classify_alarm_modify.*

import org.jetbrains.anko.startActivityForResult

class ClassifyAlarmModifyActivity : BaseActivity<ClassifyAlarmModifyPresenter>(), ClassifyAlarmModifyContract.View {

    /**
     * Builds the Dagger component, passing this activity to the module as the contract view, and
     * injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerClassifyAlarmModifyComponent
                .builder()
                .appComponent(appComponent)
                .classifyAlarmModifyModule(ClassifyAlarmModifyModule(this))
                .build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm_modify
    }

    /**
     * Holds the alarm from the "data" extra; its id keys both the handle-info request and the
     * submit request.
     */
    var classifyAlarmX: ClassifyAlarmResponse? = null
    var handleInfoResponse: HandleInfoResponse? = null
    lateinit var loadsir: LoadService<Any>
    /**
     * Backing list shared with the adapter; OnTriggerDealTagSuccess appends to it and then
     * notifies the adapter so the rows appear.
     */
    var datas: MutableList<TriggerDealTagResponse> = mutableListOf()
    /**
     * Index of the selected tag in the adapter data, or -1 when none is selected; submitting is
     * refused while it is -1.
     */
    var selectPosition = -1
    /**
     * Filled from the handle info; a tag whose name equals it is preselected, but only if
     * OnHandleInfoSuccess stored it before the tags arrive.
     */
    var alarmReason = ""
    private val alarmHistroyDealAdapter by lazy { AlarmHistroyDealAdapter(this as Context, datas) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Set once in init, so every request from this screen reuses the same timestamp and key.
     */
    var timestamp: String? = null
    var username: String? = null
    var realname: String? = null
    var apiMd5Key: String? = null

    /**
     * Fills the credentials only when the "login" flag is true; later requests assert them with
     * !!, so this screen expects a logged-in user.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            // The stored user is JSON, and the request key is derived from its username and token
            // plus the timestamp.
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            realname = userInfo.realname
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.deal)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The extra is cast directly to ClassifyAlarmResponse.
        intent.extras?.let {
            classifyAlarmX = it.getSerializable("data") as ClassifyAlarmResponse
        }
        // The retry callback shows the loading view and repeats the handle-info request with the
        // same credentials.
        loadsir = LoadSir.getDefault().register(this.findViewById<View>(com.jess.arms.R.id.content)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.handleInfoP(username!!, apiMd5Key!!, timestamp!!, classifyAlarmX?.id!!)
        }.also {
            SettingUtil.setLoadingColor(this, it)
        }

        recyclerview.run {
            layoutManager = linearLayoutManager
            adapter = alarmHistroyDealAdapter
            addItemDecoration(DividerItemDecoration(this@ClassifyAlarmModifyActivity,
                    1, R.drawable.recycle_decoration_04dp))
            alarmHistroyDealAdapter.setOnItemClickListener(onAdapterItemClickListener)
        }
        // Initial handle-info request, made after the list is wired so later callbacks can fill
        // it.
        mPresenter?.handleInfoP(username!!, apiMd5Key!!, timestamp!!, classifyAlarmX?.id!!)
    }

    /**
     * Keeps at most one tag selected. For example, with tag 2 selected, tapping tag 5 clears tag
     * 2, flags tag 5, and sets selectPosition to 5.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val datas = alarmHistroyDealAdapter.data
        if (datas.size == 0) {
            return@OnItemClickListener
        }
        val item = datas[position]
        // With -1 there is no previous item to clear.
        if (selectPosition != -1) {
            val preItem = datas[selectPosition]
            if (preItem.isSelect) {
                preItem.isSelect = false
                alarmHistroyDealAdapter.notifyDataSetChanged()
            }
        }
        item.isSelect = true
        selectPosition = position
        alarmHistroyDealAdapter.notifyDataSetChanged()
    }

    @OnClick(R.id.ususllySolution, R.id.timeContain, R.id.submitBt)
    fun onViewClicked(view: View) {
        when (view!!.id) {
            R.id.ususllySolution -> {
                //常用处理办法
                startActivityForResult<AlarmUsusllySolutionActivity>(34)
            }
            R.id.timeContain -> {
                //选择时间
                BottomTimeDialog.showBottomTime(this, handledTimeTv.text.toString(), handledTimeTv)
            }
            R.id.submitBt -> {
                val handlerName: String = handledbyEt.text.toString()
                if (TextUtils.isEmpty(handlerName)) {
                    showToast(getString(R.string.handler_cannot_empty))
                    return
                }
                val processingTime: String = handledTimeTv.text.toString()
                if (TextUtils.isEmpty(processingTime)) {
                    showToast(getString(R.string.processing_time_cannot_empty))
                    return
                }
                // The shown time stops at minutes, so ":00" adds the seconds before conversion to
                // a timestamp.
                val processingTimeStamp = DateUtils().timeStamp(processingTime + ":00")
                if (selectPosition != -1) {
                    val datas = alarmHistroyDealAdapter.data
                    val selectItem = datas[selectPosition]
                    val reason = selectItem.name
                    val remark = remarkEt.text.toString()
                    val sollution = dealSolutionTv.text.toString()
                    // The selected tag's name is sent as the reason, together with the form fields
                    // and the converted time.
                    mPresenter?.classifyHandleP(username!!, apiMd5Key!!, timestamp!!,classifyAlarmX?.id!!,reason,remark,sollution,handlerName,processingTimeStamp)
                } else {
                    showToast(getString(R.string.please_select_processing_comments))
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The usual-solution screen is opened with request code 34, and its result is used only
        // when it returns code 35 with an "item" extra.
        if (requestCode == 34 && resultCode == 35) {
            data?.let {
                val item: AlarmUsusllySolutionResponse = it.getSerializableExtra("item") as AlarmUsusllySolutionResponse
                dealSolutionTv.setText(item?.content.toString())
            }
        }
    }

    override fun OnHandleInfoSuccess(res: HandleInfoResponse?) {
        res?.apply {
            runOnUiThread {
                res?.apply {
                    // An isHandled of 0 means the alarm is not yet handled, so the form is
                    // prefilled with the current user's real name and the current time. Otherwise
                    // it shows the stored handler and the handled time, cut to its first 16
                    // characters.
                    if (isHandled==0) {
                        handledbyEt.setText(realname.toString())
                        val nowTimeHour = DateUtils().getNowTimeHour()
                        handledTimeTv.setText(nowTimeHour.toString())
                    }else{
                        handledbyEt.setText(handledBy.toString())
                        val time = DateUtils().stampToTime(handledTime.toString())
                        handledTimeTv.setText(time.substring(0,16))
                    }
                    // Stores the reason for the tag preselection in OnTriggerDealTagSuccess.
                    this@ClassifyAlarmModifyActivity.alarmReason = res.alarmReason
                    remarkEt.setText(remark.toString())
                    dealSolutionTv.setText(solution.toString())
                }
                this@ClassifyAlarmModifyActivity.handleInfoResponse = res
            }
        }
    }

    override fun OnHandleInfoFaild(errorMsg: String) {

    }

    /**
     * Hides the loading view even when the list is null or empty; in those cases no rows change.
     */
    override fun OnTriggerDealTagSuccess(res: List<TriggerDealTagResponse>?) {
        loadsir.showSuccess()
        res?.let {
            val size = it.size
            if (size > 0) {
                it.forEachIndexed { index, triggerDealTagResponse ->
                    if (triggerDealTagResponse.name == alarmReason){
                        selectPosition = index
                        triggerDealTagResponse.isSelect =true
                    }
                    datas.add(triggerDealTagResponse)
                }
                alarmHistroyDealAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the loading view so the error toast is not hidden behind it.
     */
    override fun OnTriggerDealTagFaild(errorMsg: String) {
        loadsir.showSuccess()
        showToast(errorMsg)
    }

    /**
     * A null response leaves the screen open; otherwise it closes and posts the event so listeners
     * can react to the update.
     */
    override fun OnclassifyHandleSuccess(res: ApiResponse<String>?) {
        res?.let {
            finish()
            ClassifyAlarmEvent().post()
        }
    }

    override fun OnclassifyHandleFaild(errorMsg: String) {
        showToast(errorMsg)
    }
}
