/*
 * Collects alarm-history search filters and passes them to AlarmHistroySearchActivity as intent
 * extras. Each filter row opens AlarmHistroyTypeActivity for a result, using request codes 11 to
 * 15 with type values 1 to 5. onActivityResult then writes the picked item's name into the
 * matching text view and its code into the matching field. On submit, the time range is checked
 * through DateUtils, and the handler either starts the search or shows a toast.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.search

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
import com.eldatec.mvp.ui.activity.me.alarmhistroy.type.AlarmHistroyTypeActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import kotlinx.android.synthetic.main.activity_alarm_histroy_search_condition.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AlarmHistroySearchConditionActivity : BaseActivity<IPresenter>() {
    var type = ""
    /**
     * Filter codes start empty and change only through a picker result; an empty code is still
     * sent unchanged in the search extras.
     */
    var alarmTypeCode = ""
    var alarmWayCode = ""
    var ararmDealCode = ""
    /**
     * Holds the reason's display name rather than a code, and is set to empty when the whole
     * option is picked.
     */
    var alarmReasonName = ""
    /**
     * Starts at "1" rather than empty, so a search made without picking a message type still sends
     * that value.
     */
    var alarmMsgTypeCode = "1"

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.search_alarm_history)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // Appending " 00:00" and " 23:59" to the date from getNowTime gives strings in the
        // yyyy-MM-dd HH:mm pattern that the submit check parses, spanning the current day.
        startTimeTv.text = DateUtils().getNowTime() + " 00:00"
        endTimeTv.text = DateUtils().getNowTime() + " 23:59"
    }

    /**
     * ButterKnife binds all seven rows and the button to this one handler, which branches on the
     * view id.
     */
    @OnClick(R.id.alarmTypeLL, R.id.alarmWayLL, R.id.ararmDealLL, R.id.alarmReasonLL, R.id.alarmMsgTypeLL, R.id.startTimeLL, R.id.endTimeLL, R.id.submitBtn)
    fun onClick(v: View) {
        when (v.id) {
            R.id.alarmTypeLL -> {
                // The current label goes out as selectName, and request code 11 must match the
                // onActivityResult branch that fills the alarm type.
                startActivityForResult<AlarmHistroyTypeActivity>(11, "type" to 1, "selectName" to alarmTypeTv.text.toString())
            }

            R.id.alarmWayLL -> {
                startActivityForResult<AlarmHistroyTypeActivity>(12, "type" to 2, "selectName" to alarmWayTv.text.toString())
            }
            R.id.ararmDealLL -> {
                startActivityForResult<AlarmHistroyTypeActivity>(13, "type" to 3, "selectName" to ararmDealTv.text.toString())
            }
            R.id.alarmReasonLL -> {
                startActivityForResult<AlarmHistroyTypeActivity>(14, "type" to 4, "selectName" to alarmReasonTv.text.toString())
            }
            R.id.alarmMsgTypeLL -> {
                startActivityForResult<AlarmHistroyTypeActivity>(15, "type" to 5, "selectName" to alarmMsgTypeTv.text.toString())
            }
            R.id.startTimeLL -> {
                // The dialog gets the current text as its starting value, along with the text view
                // it writes the chosen time back into.
                BottomTimeDialog.showBottomTime(this@AlarmHistroySearchConditionActivity, startTimeTv.text.toString(), startTimeTv)
            }
            R.id.endTimeLL -> {
                BottomTimeDialog.showBottomTime(this@AlarmHistroySearchConditionActivity, endTimeTv.text.toString(), endTimeTv)
            }
            R.id.submitBtn -> {
                val startTime = startTimeTv.text.toString()
                val endTime = endTimeTv.text.toString()
                // If both times are empty, the search opens at once with empty time extras and
                // skips the order and span checks; a single empty time is rejected.
                if (startTime == "" && endTime == "") {
                    startActivity<AlarmHistroySearchActivity>(
                            "alarmType" to alarmTypeCode,
                            "isHandled" to ararmDealCode,
                            "actionType" to alarmWayCode,
                            "mainserial" to mainserialEt.text.toString(),
                            "receiver" to receiverEt.text.toString(),
                            "reason" to alarmReasonName,
                            "messageType" to alarmMsgTypeCode,
                            "startTime" to startTime,
                            "endTime" to endTime)
                } else if (startTime == "") {
                    val message = this.getString(R.string.please_slect_start_time)
                    showToast(message)
                } else if (endTime == "") {
                    val message = this.getString(R.string.please_select_end_time)
                    showToast(message)
                } else {
                    // The end time is passed first, then the start; when DateUtils does not report
                    // the end as later, the search is blocked.
                    if (!DateUtils().isDateOneBigger(endTimeTv.text.toString(), startTimeTv.text.toString(), "yyyy-MM-dd HH:mm")) {
                        val message = this.getString(R.string.end_time_gather_than_start_time)
                        showToast(message)
                    } else {
                        // false when the selected range is longer than the allowed span
                        val isOver = DateUtils().timeInterval(endTimeTv.text.toString() + ":00", startTimeTv.text.toString() + ":00")
                        if (isOver) {
                            startActivity<AlarmHistroySearchActivity>(
                                    "alarmType" to alarmTypeCode,
                                    "isHandled" to ararmDealCode,
                                    "actionType" to alarmWayCode,
                                    "mainserial" to mainserialEt.text.toString(),
                                    "receiver" to receiverEt.text.toString(),
                                    "reason" to alarmReasonName,
                                    "messageType" to alarmMsgTypeCode,
                                    "startTime" to startTime,
                                    "endTime" to endTime)
                        } else {
                            val message = this.getString(R.string.time_over_thirty_day)
                            showToast(message)
                        }
                    }
                }

            }

            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch needs result code 16; the request code alone decides which label and field
        // take the returned item.
        if (requestCode == 11 && resultCode == 16) {
            val model = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            alarmTypeTv.text = model.name
            alarmTypeCode = model.type
        } else if (requestCode == 12 && resultCode == 16) {
            val model = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            alarmWayTv.text = model.name
            alarmWayCode = model.type
        } else if (requestCode == 13 && resultCode == 16) {
            val model = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            ararmDealTv.text = model.name
            ararmDealCode = model.type
        } else if (requestCode == 14 && resultCode == 16) {
            val model = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            alarmReasonTv.text = model.name
            // Choosing the item whose name equals the whole string resource clears the reason
            // filter, so an empty reason is sent instead of that label.
            if (model.name == resources.getString(R.string.whole)) {
                alarmReasonName = ""
            } else {
                alarmReasonName = model.name
            }
        } else if (requestCode == 15 && resultCode == 16) {
            val model = data?.getSerializableExtra("item") as EquipAssetsTypeResponse
            alarmMsgTypeTv.text = model.name
            alarmMsgTypeCode = model.type
        }
    }

    /**
     * The synthetic view references used above resolve against this layout.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_alarm_histroy_search_condition
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
