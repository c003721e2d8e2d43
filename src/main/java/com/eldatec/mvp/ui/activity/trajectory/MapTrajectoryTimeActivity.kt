/*
 * Lets the user pick a start and end time for a trajectory query, then passes them to
 * MapTrajectoryActivity together with the asset type and id from the intent. initData puts the
 * current time, cut to the minute, in the end field. It puts the result of hourseRollTime(current,
 * 1) in the start field and keeps the cut-off seconds in second. Tapping either field opens
 * BottomTimeDialog. Confirming checks the order of the two times and the timeInterval limit, then
 * adds the stored seconds back before starting the next screen.
 */
package com.eldatec.mvp.ui.activity.trajectory

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils

import kotlinx.android.synthetic.main.activity_map_trajectory_time.*

import org.jetbrains.anko.startActivity

class MapTrajectoryTimeActivity : BaseActivity<IPresenter>() {
    private var itemId: String? = null
    var assetType: String? = null
    /**
     * Seconds part cut from the current time in initData. It is added to both picked values so
     * they fit the "yyyy-MM-dd HH:mm:ss" pattern used on confirm.
     */
    var second = ""

    var id: String?
        get() = itemId
        set(value) {
            itemId = value
        }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_map_trajectory_time
    }

    override fun initData(savedInstanceState: Bundle?) {
        //标题
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.choose_time)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val extras = intent.extras
        if (extras != null) {
            assetType = extras.getString("assetType")
            itemId = extras.getString("id")
        }
        val current = DateUtils().getNowAccurateTime()
        // For a value shaped like that pattern, the first 16 characters end at the minutes, and
        // the rest (":ss") goes to second.
        val currentDate = current.substring(0, 16)
        second = current.substring(16, current.length)
        endTime.text = currentDate
        val yestoday = DateUtils().hourseRollTime(current, 1).substring(0, 16)
        startTime.text = yestoday
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    @OnClick(R.id.endContain, R.id.startContain, R.id.btn_confirm)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.endContain -> {
                // Both pickers pass the end field's text as the last argument, so the start picker
                // also gets the current end value.
                BottomTimeDialog.showBottomTime(
                    this,
                    endTime.text.toString(),
                    endTime,
                    endTime.text.toString()
                )
            }
            R.id.startContain -> {
                BottomTimeDialog.showBottomTime(
                    this,
                    startTime.text.toString(),
                    startTime,
                    endTime.text.toString())
            }
            R.id.btn_confirm -> {
                // Both sides get the same seconds suffix, so the result depends only on the
                // minutes chosen. This check runs before the interval check.
                if (!DateUtils().isDateOneBigger(
                        endTime.text.toString()+second,
                        startTime.text.toString()+second,
                        "yyyy-MM-dd HH:mm:ss")
                ) {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
                    return
                }

//                超过30天时间
                if (!DateUtils().timeInterval(
                        endTime.text.toString()+second,
                        startTime.text.toString()+second)
                ) {
                    showToast(getString(R.string.time_over_thirty_day))
                    return
                }
                // Both extras carry the full string with seconds. They are built the same way,
                // only with different string syntax.
                startActivity<MapTrajectoryActivity>(
                    "assetType" to assetType,
                    "id" to itemId,
                    "starttime" to startTime.text.toString()+second,
                    "endtime" to "${endTime.text}$second"
                )
            }
        }
    }
}
