/*
 * Lets the user choose a tag UID and a time range, then opens TagQueryResultActivity with them.
 * The UID field is filled by typing or by the "instruct" broadcast. The start and end labels begin
 * with DateUtils values and change through BottomTimeDialog. On the read button the labels are
 * padded with second, checked in order, and sent as timestamps.
 */
package com.eldatec.mvp.ui.activity.assets.tag.report

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils
import com.eldatec.utils.nfc.BroadcastManager

import kotlinx.android.synthetic.main.activity_tag_nfc_report.*

import org.jetbrains.anko.startActivity

import java.util.Locale

class TagNFCReportActivity : BaseActivity<IPresenter>() {

    // second 起始结束时间添加秒值
    var second = ":00"
    /**
     * Set by the receiver from mStrId; the read button sends the edit text's content instead, so a
     * typed UID works too.
     */
    var uID = ""

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * 上下文相关
     */
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.report_query)
        setSupportActionBar(toolbar)

        val left = R.drawable.ic_left
        toolbar.setNavigationIcon(left)
        toolbar.setNavigationOnClickListener { finish() }

        // End comes from getNowTimeHour and start from getHourseRoll(1); this text later gets
        // second appended and is parsed with the yyyy-MM-dd HH:mm:ss pattern.
        val end = DateUtils().getNowTimeHour()
        val start = DateUtils().getHourseRoll(1)
        startTime.text = start.toString()
        endTime.text = end.toString()
    }

    override fun onResume() {
        super.onResume()
        // onPause removes the receiver
        registerBrocast()
    }

    private fun registerBrocast() {
        BroadcastManager.getInstance(this).addAction("instruct", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast is acted on only when mTag is non-null and FLAG is 0; mStrId is
                // then dereferenced with !!, so it must be set.
                if (mTag != null) {
                    if (FLAG == 0) {
                        hideNearByNFCDialog()
                        uID = mStrId!!
                        if (uID != "")
                            // An empty ID leaves the field unchanged; otherwise it is shown
                            // upper-cased in the default locale.
                            uIDEt.setText(uID.uppercase(Locale.getDefault()))
                    }

                }
            }
        })
    }

    /**
     * 视图相关
     */
    @OnClick(R.id.autoTv, R.id.startContain, R.id.endContain, R.id.readBt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.autoTv -> nfcNearByLoadDialog()
            // The dialog gets the current label text as its starting value and the TextView to
            // write the chosen time back into.
            R.id.startContain -> BottomTimeDialog.showBottomTime(
                this,
                startTime.text.toString(),
                startTime
            )

            R.id.endContain -> BottomTimeDialog.showBottomTime(
                this,
                endTime.text.toString(),
                endTime
            )

            R.id.readBt -> {
                val uID = uIDEt.text.toString()
                if (TextUtils.isEmpty(uID)) {
                    val string = resources.getString(R.string.please_enter_uid)
                    showToast(string)
                } else {
                    // Each label gets second appended, e.g. text ending 10:30 becomes 10:30:00 to
                    // fit the pattern; end is passed first, and navigation happens only when
                    // isDateOneBigger returns true.
                    if (DateUtils().isDateOneBigger("${endTime.text}$second", "${startTime.text}$second", "yyyy-MM-dd HH:mm:ss"))
                        startActivity<TagQueryResultActivity>(
                            "uID" to uID,
                            "startTime" to DateUtils().timeStamp("${startTime.text}$second"),
                            "endTime" to DateUtils().timeStamp("${endTime.text}$second")
                        )
                    else{
                        val string = resources.getString(R.string.start_time_canno_greater_than_end_time)
                        showToast(string)
                    }

                }
            }

        }

    }

    override fun onPause() {
        super.onPause()
        // The "instruct" receiver is removed here and registered again in onResume, so only the
        // screen in front fills its uID field from a scanned tag.
        BroadcastManager.getInstance(this).destroy("instruct")
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_nfc_report

    }

}
