/*
 * Records how one alarm was handled and submits it through the presenter. initData reads the alarm
 * item from the intent extras and requests its handling info. That reply fills the handler, time,
 * remark and solution fields and stores alarmReason, which onTriggerDealTagSuccess later compares
 * with tag names to preselect a tag. The user picks one tag, may set a time in a bottom dialog or
 * copy a saved solution back through onActivityResult. The Submit menu item then checks the form
 * and sends it with the credentials built in init; a successful reply closes the screen and posts
 * NewClassifyAlarmEvent.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.app.event.NewClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.me.new_classify.DaggerNewClassifyAlarmModifyComponent
import com.eldatec.di.module.me.new_classify.NewClassifyAlarmModifyModule
import com.eldatec.mvp.contract.me.new_classify.NewClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.presenter.me.new_classify.NewClassifyAlarmModifyPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.solution.AlarmUsusllySolutionActivity
import com.eldatec.mvp.ui.adapter.me.alarmhistroy.AlarmHistroyDealAdapter
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.LoadingCallback
import org.jetbrains.anko.startActivityForResult

class NewClassifyAlarmModifyActivity : BaseActivity<NewClassifyAlarmModifyPresenter>(), NewClassifyAlarmModifyContract.View {

    /**
     * timestamp, username and apiMd5Key are computed once when the activity is constructed and
     * reused as credentials by every presenter request from this screen.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Rows shown by the tag list; onTriggerDealTagSuccess appends to this list and then refreshes
     * the adapter.
     */
    var datas: MutableList<TriggerDealTagResponse> = ArrayList()
    /**
     * -1 means no tag is selected; submitting in that state only shows a toast and sends nothing.
     */
    var selectPosition = -1
    /**
     * Stays empty until handle info arrives; onTriggerDealTagSuccess matches tag names against it.
     */
    var alarmReason = ""
    var classifyAlarmX: NewClassifyAlarmResponseItem? = null//告警信息
    var handleInfoResponse: HandleInfoResponse? = null
    var realname: String? = null
    /**
     * Assigned in initData; reading it before that throws.
     */
    lateinit var loadsir: LoadService<Any>

    init {
        // When not logged in these fields stay null, and the later `!!` on them throws, so the
        // screen needs a logged-in user.
        val isLogin = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin as Boolean) {
            timestamp = DateUtils().getTimestamp()
            var login: String = MmkvKeyValueMgr.get("user", "") as String
            var userInfo = Gson().fromJson<UserInfo>(login, UserInfo::class.java)
            username = userInfo.username
            realname = userInfo.realname
            var token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The request key is derived from username, token and the timestamp set just above.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerNewClassifyAlarmModifyComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .newClassifyAlarmModifyModule(NewClassifyAlarmModifyModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_new_classify_alarm_modify
    }

    override fun initData(savedInstanceState: Bundle?) {
        //Toolbar
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
        findViewById<TextView>(R.id.toolbarTitle).setText(toolbar.resources.getString(R.string.deal))
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        //获取告警信息
        var bundle: Bundle? = intent.extras
        if (bundle != null) {
            // The "data" extra must hold a NewClassifyAlarmResponseItem; both requests require its
            // id through `!!`.
            classifyAlarmX = bundle.getSerializable("data") as NewClassifyAlarmResponseItem
        }
        // 重新加载时重新请求处理信息
        loadsir = LoadSir.getDefault().register(findViewById(com.jess.arms.R.id.content)) { loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.handleInfoSessionP(username!!, apiMd5Key!!, timestamp!!, classifyAlarmX?.id!!)
        }
        //loading color
        SettingUtil.setLoadingColor(this, loadsir)
        //RecyclerView
        var recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = alarmHistroyDealAdapter
        recyclerview.addItemDecoration(DividerItemDecoration(this, 1, R.drawable.recycle_decoration_04dp))
        // Tapping a row runs onAdapterItemClickListener, which keeps at most one tag ticked.
        alarmHistroyDealAdapter.onItemClickListener = onAdapterItemClickListener
        //数据源
        mPresenter?.handleInfoSessionP(username!!, apiMd5Key!!, timestamp!!, classifyAlarmX?.id!!)
    }

    private val alarmHistroyDealAdapter by lazy {
        AlarmHistroyDealAdapter(this, datas)
    }

    private val onAdapterItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            var adapterDatas = alarmHistroyDealAdapter.data
            // Returns early because indexing an empty list would throw.
            if (adapterDatas.size == 0) return
            val bean: TriggerDealTagResponse = adapterDatas[position]
            // Clears the previous tick before marking the new one, so at most one item stays
            // selected; the list is redrawn after each tap.
            if (selectPosition != -1) {
                val beanNoSelect: TriggerDealTagResponse = adapterDatas[selectPosition]
                if (beanNoSelect.isSelect) {
                    beanNoSelect.isSelect = false
                    alarmHistroyDealAdapter.notifyDataSetChanged()
                }
            }
            bean.isSelect = true
            selectPosition = position
            alarmHistroyDealAdapter.notifyDataSetChanged()
        }
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    @OnClick(R.id.timeContain, R.id.ususllySolution)
    fun onViewClicked(view: View) {
        when (view.id) {
            // The dialog gets the field's current text as its starting value and the handledTimeTv
            // view itself.
            R.id.timeContain -> BottomTimeDialog.showBottomTime(
                this,
                findViewById<TextView>(R.id.handledTimeTv).text.toString(),
                findViewById(
                    R.id.handledTimeTv
                )
            )
            // Request code 34 is the one onActivityResult checks for.
            R.id.ususllySolution -> this.startActivityForResult<AlarmUsusllySolutionActivity>(requestCode = 34)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        // Only result code 35 with an "item" extra is used; any other result, or one with no data,
        // leaves the solution field as it was.
        if (requestCode == 34 && resultCode == 35) {
            var item = data.getSerializableExtra("item") as AlarmUsusllySolutionResponse
            findViewById<EditText>(R.id.dealSolutionTv).setText(item.content.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right item is shown, titled Submit.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setTitle(resources.getString(R.string.submit))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            // Checks run in order, handler first and then time; the first empty one shows a toast
            // and returns false without sending.
            var requestedBy = findViewById<EditText>(R.id.handledbyEt).text.toString()
            if (TextUtils.isEmpty(requestedBy)) {
                showToast(getString(R.string.handler_cannot_empty))
                return false
            }
            var timeTv = findViewById<TextView>(R.id.handledTimeTv).text.toString()
            if (TextUtils.isEmpty(timeTv)) {
                showToast(getString(R.string.processing_time_cannot_empty))
                return false
            }
            // Adds ":00" as seconds to the time text before converting it to a timestamp for the
            // request.
            var handleTime = DateUtils().timeStamp(timeTv +":00")
            if (selectPosition != -1) {
                var name = alarmHistroyDealAdapter.data[selectPosition].name
                var remark = findViewById<EditText>(R.id.remarkEt).text.toString()
                // The sync switch becomes the notify flag, 1 when checked and 0 otherwise.
                var notify = if (findViewById<Switch>(R.id.syncSwitch).isChecked) 1 else 0
                mPresenter?.advancedAlarmSessionHandleP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!,
                    classifyAlarmX?.id!!,
                    name,
                    remark,
                    findViewById<EditText>(R.id.dealSolutionTv).text.toString(),
                    requestedBy,
                    handleTime,
                    notify
                )
            } else {
                showToast(getString(R.string.please_select_processing_comments))
            }
        } else {
            // Any other menu item, such as the toolbar home item, closes the screen.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    //网络回调
    override fun onTriggerDealTagSuccess(response: List<TriggerDealTagResponse>?) {
        // This is the only place the loading layout switches back to content; the failure callback
        // only shows a toast.
        loadsir.showSuccess()
        if (response != null && response.size > 0) {
            for (i in response.indices) {
                val bean = response[i]
                // Preselection works only if handle info has already set alarmReason; if no name
                // matches, selectPosition keeps its old value.
                if (bean.name == alarmReason) {
                    selectPosition = i
                    bean.isSelect = true
                }
                // Each tag is appended to datas, not put in place of what is already there.
                datas.add(bean)
            }
            alarmHistroyDealAdapter.notifyDataSetChanged()
        }
    }

    override fun onTriggerDealTagFail(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onHandleInfoSessionSuccess(response: HandleInfoResponse?) {
        if (response != null) {
            runOnUiThread {
                response?.let {
                    // isHandled 0 means not handled yet: the handler field is prefilled with the
                    // logged-in user's realname and the time with DateUtils().getNowTimeHour().
                    // Otherwise the stored handler is shown and handledTime is converted with
                    // stampToTime and cut to its first 16 characters.
                    if (it.isHandled == 0) {
                        findViewById<EditText>(R.id.handledbyEt).setText(realname.toString())

                        var timeTv = DateUtils().getNowTimeHour()
                        findViewById<TextView>(R.id.handledTimeTv).text = timeTv.toString()
                    } else {
                        findViewById<EditText>(R.id.handledbyEt).setText(it.handledBy.toString())
                        var timeTv = DateUtils().stampToTime(it.handledTime.toString())
                        findViewById<TextView>(R.id.handledTimeTv).text = timeTv.substring(0, 16).toString()
                    }
                    // Saved so that a later tag list reply can tick the tag with this name.
                    alarmReason = it.alarmReason
                    findViewById<EditText>(R.id.remarkEt).setText(it.remark.toString())
                    findViewById<EditText>(R.id.dealSolutionTv).setText(it.solution.toString())
                }
                handleInfoResponse = response
            }
        }
    }

    override fun onHandleInfoSessionFail(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onAdvancedAlarmSessionHandleSuccess(response: ApiResponse<String>?) {
        // A null response does nothing; a non-null one closes the screen and then posts
        // NewClassifyAlarmEvent.
        response?.let {
            finish()
            NewClassifyAlarmEvent().post()
        }
    }

    override fun onAdvancedAlarmSessionHandleFail(errorMsg: String) {
        showToast(errorMsg)
    }
}
