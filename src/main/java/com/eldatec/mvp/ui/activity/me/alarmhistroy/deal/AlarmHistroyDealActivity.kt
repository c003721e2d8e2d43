/*
 * Screen for handling one alarm-history record. It takes the record's current deal choice, remark
 * and solution from the launching Intent, loads the deal-tag list through the presenter, marks the
 * tag whose name matches the incoming deal, and lets the user pick another. The username,
 * timestamp and MD5 key are computed once, when the activity is constructed, and every request
 * reuses them. Submitting sends the selected tag's name with both text fields; a status of "1"
 * posts an event and closes the screen.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.deal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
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
import com.eldatec.app.event.AlarmHistroryDealEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.me.alarmhistroy.deal.DaggerAlarmHistroyDealComponent
import com.eldatec.di.module.me.alarmhistroy.deal.AlarmHistroyDealModule
import com.eldatec.mvp.contract.me.alarmhistroy.deal.AlarmHistroyDealContract
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.presenter.me.alarmhistroy.deal.AlarmHistroyDealPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.solution.AlarmUsusllySolutionActivity
import com.eldatec.mvp.ui.adapter.me.alarmhistroy.AlarmHistroyDealAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import org.jetbrains.anko.startActivityForResult

class AlarmHistroyDealActivity : BaseActivity<AlarmHistroyDealPresenter>(), AlarmHistroyDealContract.View {
    var dealInfo: String? = null//告警回历史的处理信息内容
    var id: Int = 0//历史告警的id
    var remark: String? = null//备注信息内容
    var solution: String? = null//处理意见内容

    /**
     * Builds the Dagger component with a module that receives this view, then injects this
     * activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAlarmHistroyDealComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .alarmHistroyDealModule(AlarmHistroyDealModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_histroy_deal //设置布局
    }

    /**
     * Fills the two text fields from the Intent values and starts the first tag request; the list
     * itself is filled later, in OnTriggerDealTagSuccess.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val title: TextView = this.findViewById(R.id.toolbarTitle)
        title.text = toolbar.context.getString(R.string.deal)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val intent = intent
        if (intent != null) {
            dealInfo = intent.getStringExtra("dealInfo")
            // Falls back to 0 when the Intent has no "id" extra; this value is sent as alarmId on
            // submit.
            id = intent.getIntExtra("id", 0)
            remark = intent.getStringExtra("remark")
            solution = intent.getStringExtra("solution")
        }

        //初始化缺省页
        loadsir = LoadSir.getDefault().register(this.findViewById<View>(R.id.content)) { v: Any? ->
            loadsir.showCallback(LoadingCallback::class.java) //显示loading缺省页
            // The retry callback repeats the tag request with the same timestamp and key captured
            // at construction; neither is recomputed here.
            mPresenter?.triggerDealTagP(username = this@AlarmHistroyDealActivity.username!!,apiMd5Key = this@AlarmHistroyDealActivity.apiMd5Key!!,time = this@AlarmHistroyDealActivity.timestamp!!)//请求触发器处理列表接口
        }.apply {
            SettingUtil.setLoadingColor(this@AlarmHistroyDealActivity, this)
        }

        val recyclerview :RecyclerView = this.findViewById(R.id.recyclerview)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = alarmHistroyDealAdapter
        recyclerview.addItemDecoration(DividerItemDecoration(this, 1, R.drawable.recycle_decoration_04dp))//设置分割线
        alarmHistroyDealAdapter.onItemClickListener = onAdapterItemClickListener

        // The !! calls need a logged-in state, because the init block leaves username, apiMd5Key
        // and timestamp null otherwise.
        mPresenter?.triggerDealTagP(username = this.username!!,apiMd5Key = this.apiMd5Key!!,time = this.timestamp!!)//请求触发器处理列表接口
        // A null remark or solution shows as empty text.
        this.findViewById<EditText>(R.id.remarkEt).setText(remark ?: "")//设置备注信息
        this.findViewById<EditText>(R.id.dealSolutionTv).setText(solution ?: "")//设置处理意见
    }

    lateinit var loadsir: LoadService<Any>//缺省页

    var username: String? = null//用户账号
    var datas: MutableList<TriggerDealTagResponse> = mutableListOf()//处理意见列表的数据源
    private val linearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }//列表布局管理
    var timestamp: String? = null//当前时间戳
    var apiMd5Key: String? = null
    /**
     * Indexes into the adapter's data list; it is set either by a click or by the match found when
     * the tags load.
     */
    var selectPosition: Int = -1 //选中的位置  -1-表示没有选中

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the declarations of username, timestamp and apiMd5Key, or their null initializers
     * would overwrite the values set here.
     */
    init {
        if (MmkvKeyValueMgr["login", false] as Boolean) {
            timestamp = DateUtils().getTimestamp()//获取当前时间戳
            val sharedPreferencesU = MmkvKeyValueMgr["user", ""]
            val userInfo = Gson().fromJson(sharedPreferencesU, UserInfo::class.java) //用户信息对象
            username = userInfo.username//用户账号
            val token = userInfo.token //获取user的token数值
            timestamp = DateUtils().getTimestamp()//获取当前时间戳
            // The key is derived from the username, token and this timestamp; the same timestamp
            // is sent as time with every request, so the server can check the pair.
            apiMd5Key = Md5Utils().apiMd5Key(username = username!!, token = token, currentTimeStamp = timestamp!!)//获取校验码 MD5格式
        }
    }

    /**
     * The adapter is built over the same datas list, so addData in the success callback grows this
     * list too.
     */
    private val alarmHistroyDealAdapter: AlarmHistroyDealAdapter by lazy {AlarmHistroyDealAdapter(content = this ,datas = datas)}//处理信息列表

    /*******************事件方法start***********************/
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val adapter = alarmHistroyDealAdapter
        val data = adapter.data
        // Guards against a click while the list is still empty.
        if (data.size == 0) return@OnItemClickListener
        val deviceItem = data[position]
        //判断 -1 表示未选择,开始选择
        if (selectPosition != -1) {
            //判断是否选中了,如果选中了, 修改状态/取消选中
            val previousDeviceItem = data[selectPosition]
            // Only the previously selected item loses its flag, so at most one item stays
            // highlighted after each click.
            if (previousDeviceItem.isSelect) {
                previousDeviceItem.isSelect = false
                // This refresh happens before the new item is flagged as selected; another refresh
                // runs after the flag is set.
                adapter.notifyDataSetChanged()
            }
        }
        //设置选中
        deviceItem.isSelect = true
        //记录当前选择
        selectPosition = position
        adapter.notifyDataSetChanged()
    }

    /*******************事件方法end***********************/

    @OnClick(R.id.ususllySolution, R.id.sure_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Request code 34 pairs with the check in onActivityResult, which also expects result
            // code 35.
            R.id.ususllySolution -> startActivityForResult<AlarmUsusllySolutionActivity>(34 )//常用处理意见
            R.id.sure_tv  ->{
                //判断之前是否选择告警回历史信息
                if (selectPosition != -1) {
                    // The tag's name is sent as deal, while both text fields are read at click
                    // time, so any edits are included.
                    val deal = alarmHistroyDealAdapter.data[selectPosition].name  //处理信息
                    val remark = this.findViewById<EditText>(R.id.remarkEt).text.toString() //备注
                    val solution = this.findViewById<EditText>(R.id.dealSolutionTv).text.toString() //处理意见
                    mPresenter?.triggerHistoryDealP(username = username!!,apiMd5Key = apiMd5Key!!,time = timestamp!!,deal = deal ,alarmId =  id,remark = remark,solution = solution)//处理历史告警
                } else {
                    showToast(getString(R.string.please_select_processing_comments))
                }
               }
        }
    }

    //常用处理意见页面返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores any other request or result code, for example when the solution screen is left
        // without a choice.
        if (requestCode == 34 && resultCode == 35) {
            if (data == null){
                return
            }else{
                // The "item" extra must hold an AlarmUsusllySolutionResponse, or this cast throws;
                // its content replaces whatever is in the solution field.
                val item =  data.getSerializableExtra("item") as AlarmUsusllySolutionResponse
                this.findViewById<EditText>(R.id.dealSolutionTv).setText(item.content.toString())//设置处理意见内容
            }
        }
    }

    /*******************网络请求start***********************/
    override fun OnTriggerDealTagSuccess(response: MutableList<TriggerDealTagResponse>?) {
        // The placeholder page is cleared before the data check, so an empty response can then
        // switch to the empty page.
        loadsir.showSuccess() //请求成功取消缺省页的显示
        if (response != null && response.size > 0) {
            // With 3 tags, count is 2, and 0..2 visits every index.
            val count = response.size - 1
            for (i in 0..count) {
                val info = response[i]
                //判断是选中传过来的处理意见
                if(info.name == dealInfo){
                    selectPosition = i //记录当前选中的位置
                    info.isSelect = true //设置状态为选中
                }
                alarmHistroyDealAdapter.addData(info)
            }
        } else {
            // A null or empty list shows the empty page, and selectPosition stays as it was.
            loadsir.showCallback(EmptyCallback::class.java) //显示空数据缺省页
        }
    }

    override fun OnTriggerDealTagFaild(errorMsg: String) {
        loadsir.showSuccess() //取消缺省页的显示
        // Sets the error page's text before showing it, so the message comes from resources rather
        // than from errorMsg.
        loadsir.setCallBack(ErrorCallback::class.java) { _: Any?, v: View ->
            val errorTv: TextView = v.findViewById(R.id.error_text)
            errorTv.text = resources.getString(R.string.loadError)
        } //设置错误缺省页的提示文字
        loadsir.showCallback(ErrorCallback::class.java) //显示错误缺省页
    }

    override fun OnTriggerHistoryDealSuccess(response: ApiResponse<Any?>?) {
        if (response != null){
            val status = response.status
            // Only status "1" closes the screen; any other status leaves it open without a
            // message.
            if(status == "1"){
                AlarmHistroryDealEvent().post() //通知历史告警已处理的event
                finish()//关闭当前页
            }
        }
    }

    /**
     * A failed submit keeps the selection and the text fields, so the user can try again.
     */
    override fun OnTriggerHistoryDealFaild(errorMsg: String) {
        showToast(errorMsg) //显示错误信息
    }
    /*******************网络请求end***********************/


}
