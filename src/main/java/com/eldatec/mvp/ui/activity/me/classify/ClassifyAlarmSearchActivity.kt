/*
 * Collects filter criteria for searching graded alarm history and opens a results screen with
 * them. initData reads the organization id and name from the intent extras. It also fills both
 * time fields so they cover today from 00:00 to 23:59. Each filter row opens
 * ClassifyAlarmTypeActivity for a result, with its own request code and type number.
 * onActivityResult matches that request code together with result code 43, shows the chosen item's
 * name and stores a code for the search. The search button checks the time range, then passes the
 * stored codes, typed serials and organization to ClassifyAlarmResultActivity.
 */
package com.eldatec.mvp.ui.activity.me.classify

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import kotlinx.android.synthetic.main.activity_classify_alarm_search.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 分级报警历史搜索
 */
class ClassifyAlarmSearchActivity : BaseActivity<IPresenter>() {

    /**
     * Stays 0 when the intent has no extras, and is sent unchanged to the results screen.
     */
    private var orginzeId: Int = 0
    private var orginzeName: String? = null
    var type = ""
    var sendByCode  = "" //发报方
    var handleCode = "" //是否处理
    var reasonCode  = "" //原因
    /**
     * Unlike the other filters, this one keeps the chosen item's name rather than its type, and is
     * emptied when the "whole" entry is picked.
     */
    var reasonName  = "" //原因
    /**
     * Starts as "0" while the other codes start empty, so a search without a T flag choice still
     * sends "0".
     */
    var tSignCode  = "0" //T标志
    var levelCode  = "" //级别
    var sendCode = ""  // 推送系统
    var errorTypeCode = "" //错误类型
    var eventFieldCode = "" //事件领域


    /**
     * Returns the layout id for BaseActivity to use instead of setting the content view here.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm_search
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Blank toolbar title, so the heading is shown only through the toolbarTitle view.
        toolbar.setTitle("")
        toolbarTitle.text = "搜索分级报警历史"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val bundle = this.intent.extras
        if (bundle != null) {
            orginzeId  = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }

        // Adds " 00:00" and " 23:59" to DateUtils' current date, giving minute-precision text that
        // the search step later extends with ":00".
        val startTime = DateUtils().nowTime+" 00:00"
        val endTime = DateUtils().nowTime+" 23:59"
        this.startTimeTv.text = startTime
        this.endTimeTv.text = endTime
    }

    @OnClick(R.id.startTimeTv,R.id.endTimeTv,R.id.sendByLL,R.id.reasonLL,R.id.eventFieldLL
            ,R.id.handleLL,R.id.tSignLL,R.id.sendLL,R.id.levelLL, R.id.searchBtn,R.id.errorTypeLL)
    /**
     * Request codes 36 to 42 and 44 pair with picker types 1 to 8. Number 43 is not used as a
     * request code, because onActivityResult reads it as the picker's result code.
     */
    fun onClick(view: View){
        when (view.id){
            R.id.startTimeTv -> {
                val startTime = this.startTimeTv.text.toString()
                // Passes the TextView itself to the dialog, so the chosen time lives only in
                // startTimeTv; this activity keeps no separate time field.
                BottomTimeDialog.showBottomTime(this,startTime,this.startTimeTv)
            }
            R.id.endTimeTv -> {
                val endTime = this.endTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this,endTime,this.endTimeTv)
            }
            R.id.sendByLL -> {
                this.startActivityForResult<ClassifyAlarmTypeActivity>(36,"type" to 1,"selectName" to  this.sendByTv.text.toString())
            }
            R.id.reasonLL -> {
                this.startActivityForResult<ClassifyAlarmTypeActivity>(38,"type" to 3,"selectName" to this.reasonTv.text.toString())
            }
            R.id.handleLL -> {
                this.startActivityForResult<ClassifyAlarmTypeActivity>(37,"type" to 2,"selectName" to this.handleTv.text.toString())
            }
            R.id.tSignLL -> { //T标志
                this.startActivityForResult<ClassifyAlarmTypeActivity>(39,"type" to 4,"selectName" to this.tSignTv.text.toString())
            }
            R.id.levelLL -> { //等级
                this.startActivityForResult<ClassifyAlarmTypeActivity>(40,"type" to 5,"selectName" to this.levelTv.text.toString())
            }
            R.id.sendLL -> {//推送系统
                this.startActivityForResult<ClassifyAlarmTypeActivity>(41,"type" to 6,"selectName" to this.sendTv.text.toString())
            }
            R.id.errorTypeLL -> {//错误类型
                this.startActivityForResult<ClassifyAlarmTypeActivity>(42,"type" to 7,"selectName" to this.errorTypeTv.text.toString())
            }
            R.id.eventFieldLL -> {//事件领域
                this.startActivityForResult<ClassifyAlarmTypeActivity>(44,"type" to 8,"selectName" to this.eventFieldTv.text.toString())
            }
            R.id.searchBtn -> {
                val startTime = this.startTimeTv.text.toString()
                val endTime = this.endTimeTv.text.toString()
                // Checks for empty time text before parsing; either case shows a toast and ends
                // the click without searching.
                when {
                    startTime == "" -> {
                        val str = resources.getString(R.string.please_slect_start_time)
                        showToast(str)
                        return
                    }
                    endTime == "" -> {
                        val str = resources.getString(R.string.please_select_end_time)
                        showToast(str)
                        return
                    }
                }
                // Adds seconds to the minute-precision text before DateUtils converts it; the two
                // numbers are only compared with each other and with the span limit below.
                val startTimeCode = DateUtils().timeStamp(this.startTimeTv.text.toString()+":00").toLong()
                val endTimeCode = DateUtils().timeStamp(this.endTimeTv.text.toString()+":00").toLong()
                if(startTimeCode > endTimeCode){
                    val str = resources.getString(R.string.end_time_gather_than_start_time)
                    showToast(str)
                    return
                }
                // The limit is 60*24*3600 = 5,184,000. A span exactly equal to it passes; only a
                // larger one shows the time_over_thirty_day message.
                if (endTimeCode - startTimeCode > 60*24*3600L){
                    val str = resources.getString(R.string.time_over_thirty_day)
                    showToast(str)
                    return
                }
                // Sends the raw time text, not the parsed stamps; the main serial and serial come
                // straight from the edit fields and may be empty.
                this.startActivity<ClassifyAlarmResultActivity>("startTime" to startTime,"endTime" to endTime,
                        "tSign" to tSignCode,"level" to levelCode,"mainSerial" to this.mainserialEt.text.toString(),
                        "serial" to this.serialEt.text.toString(),"isSend" to sendCode,"errorType" to errorTypeCode,
                        "sendBy" to sendByCode,"isHandled" to handleCode,"reason" to reasonName,"eventField" to eventFieldCode,"orginzeId" to orginzeId,"orginzeName" to orginzeName)
            }
        }

    }

    /**
     * Skips any result whose code is not 43, so leaving the picker without choosing keeps the
     * previous label and code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var item: EquipAssetsTypeResponse?
        if (requestCode == 36 && resultCode == 43 ){ //发报方
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.sendByTv.text = item.name
            sendByCode  = item.type
        } else if (requestCode == 37 && resultCode == 43 ){  //是否处理
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.handleTv.text = item.name
            handleCode  = item.type
        } else if (requestCode == 38 && resultCode == 43 ){  //原因
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.reasonTv.text = item.name
            // Picking the entry equal to R.string.whole shows that label but sends an empty
            // reason, so no reason filter is applied.
            reasonName  = if (item.name == resources.getString(R.string.whole)) "" else item.name
        } else if (requestCode == 39 && resultCode == 43 ){  //T标志
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.tSignTv.text = item.name
            tSignCode  = item.type
        } else if (requestCode == 40 && resultCode == 43 ){  //告警等级
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.levelTv.text = item.name
            levelCode  = item.type
        } else if (requestCode == 41 && resultCode == 43 ){  //推送系统
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.sendTv.text = item.name
            sendCode  = item.type
        } else if (requestCode == 42 && resultCode == 43 ){  //错误类型
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.errorTypeTv.text = item.name
            errorTypeCode  = item.type
        } else if (requestCode == 44 && resultCode == 43 ){  //事件领域
            item = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            this.eventFieldTv.text = item.name
            eventFieldCode  = item.type
        }
    }
}
