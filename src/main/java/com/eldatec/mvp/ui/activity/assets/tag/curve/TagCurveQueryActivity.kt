/*
 * Lets the user choose a time window and a tag UID, then opens TagCurveResultActivity with that
 * UID and the window's start and end as timestamps. The UID can be typed, or read from a tag:
 * tapping autoTv opens the NFC dialog, and a receiver for the "instruct" action copies the read ID
 * into the field. onResume registers that receiver and onPause removes it, so it is only live
 * while the screen is in front. The time pickers write straight into the startTime and endTime
 * views, and readBt reads the values back from there.
 */
package com.eldatec.mvp.ui.activity.assets.tag.curve

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils
import com.eldatec.utils.nfc.BroadcastManager

import kotlinx.android.synthetic.main.activity_tag_curve_query.*

import org.jetbrains.anko.startActivity

class TagCurveQueryActivity : BaseActivity<IPresenter>() {
    /**
     * This is appended to the displayed times before they are parsed with "yyyy-MM-dd HH:mm:ss",
     * so the shown text is expected to stop at minutes.
     */
    var second = ":00"
    /**
     * Holds the last ID taken from an NFC broadcast; it stays empty until a tag is read.
     */
    var uID = ""
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.curve_query)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The end time defaults to the value from getNowTimeHour, and the start time to the value
        // from getHourseRoll(1).
        val date = DateUtils().getNowTimeHour() //格式时
        val dateModify = DateUtils().getHourseRoll(1)
        startTime.text = dateModify
        endTime.text = date

        // The receiver, added in onResume, fires when a tag is read while the NFC dialog is up;
        // it only fills the uid field and never starts a query.
    }

    override fun onResume() {
        super.onResume()
        // onPause removed the receiver
        registerBrocast()
    }

    private fun registerBrocast() {
        BroadcastManager.getInstance(this).addAction("instruct", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // mTag, FLAG and mStrId are not declared in this class. The field is filled only
                // when a tag is present and FLAG is 0.
                if (mTag != null) {
                    if (FLAG == 0) {
                        hideNearByNFCDialog()
                        // The !! throws if mStrId is null at this point.
                        uID = mStrId!!
                        if (uID != "") {
                            // Only the displayed text is upper-cased; uID keeps the case it was
                            // read in.
                            uIDEt.setText(uID.toUpperCase())
                        }
                    }

                }
            }
        })
    }


    @OnClick(R.id.startContain, R.id.endContain, R.id.autoTv, R.id.readBt)
    fun onViewClicked(view: View) {


        when (view.id) {
            R.id.startContain -> {
                // The dialog starts from the current text and writes the chosen time back into the
                // TextView that is passed in.
                BottomTimeDialog.showBottomTime(this, startTime.text.toString(), startTime)
            }
            R.id.endContain -> {

                BottomTimeDialog.showBottomTime(this, endTime.text.toString(), endTime)
            }
            R.id.readBt -> {
                val strUid = uIDEt.text.toString()
                // Only an empty field is rejected here; a field that holds only spaces passes this
                // check.
                if (TextUtils.isEmpty(strUid)) {
                    showToast(getString(R.string.please_enter_uid))
                    return
                }
                // The end time is passed first, so the query only proceeds when the end comes
                // after the start. Both times get the ":00" suffix so that they match the pattern.
                if (DateUtils().isDateOneBigger(endTime.text.toString() + second, startTime.text.toString() + second, "yyyy-MM-dd HH:mm:ss")) {

                    // TagCurveResultActivity reads its input by the keys "uID", "startTime" and
                    // "endTime", so these names must stay in step with it.
                    startActivity<TagCurveResultActivity>(
                        "uID" to strUid,
                        "startTime" to DateUtils().timeStamp(startTime.text.toString() + second),
                        "endTime" to DateUtils().timeStamp(endTime.text.toString() + second)
                    )
                } else {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
                }
            }

            R.id.autoTv -> {
                // Nothing is queried here; the tag's ID arrives later through the "instruct"
                // receiver.
                nfcNearByLoadDialog()
            }


        }
    }

    /**
     * The receiver is dropped on every pause and added again in onResume.
     */
    override fun onPause() {
        super.onPause()
        // The action name must match the one used in registerBrocast, or the receiver would stay
        // registered.
        BroadcastManager.getInstance(this).destroy("instruct")
    }


    /**
     * No dependencies are injected; the screen runs with a bare IPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_curve_query
    }


}
