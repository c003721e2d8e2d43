/*
 * Lets the user accept or reject a waybill by choosing a time and, for a rejection, entering a
 * reason, then sends the request through the presenter. The signing values are computed when the
 * object is constructed. In initData, the "state" and "id" extras choose between the rejection and
 * delivery layouts, and the submit click builds the request map. The presenter answers through
 * onWayBillReceiveSuccess or onWayBilReceiveFaild; only a status of "1" posts WayBillOperateEvent
 * and closes the screen.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.OnClick
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.WayBillOperateEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.waybill.operate.DaggerWayBillOperateComponent
import com.eldatec.di.module.waybill.operate.WayBillOperateModule
import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract
import com.eldatec.mvp.presenter.waybill.WayBillOperatePresenter
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import java.util.HashMap

/**
 * 接单、拒单
 */
class WayBillOperateActivity : BaseActivity<WayBillOperatePresenter>(),WayBillOperateContract.View{
    /**
     * Waybill id from the "id" extra; it stays 0 when the intent has no extras.
     */
    var id:Int= 0
    /**
     * "3" selects the rejection flow; any other value, including null, uses the delivery flow.
     */
    var state:String? = null
    var titleBar:String=""
    var username:String?=null
    var timestamp:String?=null
    var apiMd5Key:String?=null

    /**
     * Runs at construction, before initData, so username, timestamp and apiMd5Key are fixed when
     * the screen opens and stay null when the stored login flag is false. The key is built from
     * the second timestamp taken, so the key and the timestamp sent with the request match.
     */
    init {
        val login = MmkvKeyValueMgr["login",false]
        if (login!!) {
            this.timestamp = DateUtils().timestamp
            val userInfo= Gson().fromJson<UserInfo>(MmkvKeyValueMgr["user",""], UserInfo::class.java)
            this.username = userInfo.username
            val token = userInfo.token
            this.timestamp = DateUtils().timestamp
            this.apiMd5Key = Md5Utils().apiMd5Key(this.username!!, token, this.timestamp!!)
        }
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillOperateComponent
            .builder()
            .appComponent(appComponent)
            .wayBillOperateModule(WayBillOperateModule(this))
            .build()
            .inject(this)
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_operate
    }
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            state=bundle.getString("state")
            id =bundle.getInt("id")
        }
        if(state=="3"){
            titleBar= resources.getString(R.string.rejection)
            findViewById<TextView>(R.id.tipsTv).setText(resources.
                getString(R.string.please_select_rejection_time))
            findViewById<TextView>(R.id.titleTv).setText(resources.
                getString(R.string.rejected_time))
            findViewById<LinearLayout>(R.id.refuseVis).visibility=View.VISIBLE
            findViewById<Button>(R.id.submitTv).setText(resources.
                getString(R.string.confirm_rejection))
            findViewById<Button>(R.id.submitTv).setBackgroundResource(R.drawable.red_6)
        }else {
            titleBar= resources.getString(R.string.service)
            findViewById<TextView>(R.id.tipsTv).setText(resources
                .getString(R.string.please_select_delivery_time))
            findViewById<TextView>(R.id.titleTv).setText(resources.getString(R.string.complete_time))
            findViewById<LinearLayout>(R.id.refuseVis).visibility=View.GONE
            findViewById<Button>(R.id.submitTv).setText(resources.getString(R.string.confirm_delivery))
            findViewById<Button>(R.id.submitTv).setBackgroundResource(R.drawable.resource_border)
        }
        val toolbar:androidx.appcompat.widget.Toolbar= findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text=titleBar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Preset to the current time so a submit without opening the picker still has a time to
        // send.
        findViewById<TextView>(R.id.timeTv).setText(DateUtils().nowTimeHour.toString())
    }
    @OnClick(R.id.startRunTimeLL, R.id.submitTv)
    fun onViewClicked(view:View){
        when(view.getId()){
            R.id.startRunTimeLL ->{
                // The dialog receives the current text as its starting value and the timeTv view
                // itself; submit later reads the time from that view.
                BottomTimeDialog.showBottomTime(this,findViewById<TextView>(R.id.timeTv).text.toString(),findViewById(R.id.timeTv))
            }
            R.id.submitTv ->{ //确定接单、拒单按钮
                val params:HashMap<String,String> = HashMap<String,String>()
                params["id"]=id.toString()
                params["state"]=state!!
                // Adds a seconds field of ":00" to the displayed time before converting it to a
                // timestamp.
                params["operattime"] = DateUtils().timeStamp(findViewById<TextView>(R.id.timeTv).text.toString()+":00").toString()
                if(state=="3")
                {
                    //拒单原因
                    params["rejectreason"] = findViewById<EditText>(R.id.refuseEt).text.toString()
                }
                // If mPresenter is null, nothing is sent. The username, key and timestamp computed
                // at construction go with every request.
                mPresenter?.wayBillReceiveP(username!!,apiMd5Key!!,timestamp!!,params)
            }
        }
    }
    override fun onWayBillReceiveSuccess(response: ApiResponse<Any>) {
        val msg = response.message
        // Status "1" counts as success; posting the event lets other screens react before this one
        // closes. Any other status shows the server's message.
        if (response.status == "1") {
            WayBillOperateEvent().post()
            this.finish()
        }else{
            showToast(msg)
        }
    }

    override fun onWayBilReceiveFaild(errorMsg: String) {
        showToast(errorMsg)
    }

}
