/*
 * Runs timed RTC temperature measurement on an NFC tag: the buttons open the settings or records
 * screens, or arm a start or stop command that is sent once a tag broadcast arrives. The start and
 * stop buttons only set mStatu (26 or 8) and show the tap-the-tag prompt. The "instruct" receiver,
 * live between onResume and onPause, then calls sendInstruct, which posts a Message with mTag and
 * mStatu to the worker thread. Replies are handled by UiHandler, which is handed to UIUtils before
 * each send. A successful 26 reply leads to succeed, which sends command 7 to the same tag, so
 * starting takes two exchanges.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.utils.DateUtils
import com.eldatec.utils.nfc.BroadcastManager
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils
import com.eldatec.utils.nfc.utils.UIUtils

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_tag_timing_measure.*

import org.jetbrains.anko.startActivity

/**
 * Implements ModeSucceedResponse so that UiHandler can route a successful 26 reply back through
 * succeed.
 */
class TagTimingMeasureActivity : BaseActivity<IPresenter>(), ModeSucceedResponse {
    override fun initData(savedInstanceState: Bundle?) {
        toolbar.run {
            setTitle("")
            toolbarTitle.setText(getContext().getString(R.string.nfc_page))
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private fun registerBrocast() {
        // The action name "instruct" must match the one passed to destroy in onPause, or the
        // receiver stays registered.
        BroadcastManager.getInstance(this).addAction(
            "instruct",
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The prompt is closed on every broadcast, even when the checks below send
                    // nothing.
                    hideNearByNFCDialog()

                    // A command goes out only when a tag is held and FLAG is 0; otherwise the
                    // broadcast just closes the prompt.
                    if (null != mTag) {
                        if (0 == FLAG) {
                            // The handler is set before every send so the reply is delivered to
                            // this activity's UiHandler.
                            UIUtils.setHandler(mUiHandler)
                            sendInstruct()
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered here, on the first start and again after onPause removed it.
        registerBrocast()
    }

    /**
     * Assigned anew on each start click; reading it before the first start click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var materialDialog: MaterialDialog
    @OnClick(
        R.id.tagMeasureConfig,
        R.id.startMeasureBt,
        R.id.stopMeasureBt,
        R.id.resultBt
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tagMeasureConfig -> {//定时测量NFC设置
                startActivity<TagNFCSettingActivity>()
            }
            R.id.startMeasureBt -> {//开始循环测量
                // Each stored setting falls back to 0 if it was never saved.
                val delayTime = SpUtils.getIntValue(MyConstant.delayTime, 0)
                val intervalTime = SpUtils.getIntValue(MyConstant.intervalTime, 0)
                val counterNumber = SpUtils.getIntValue( MyConstant.tpCount, 0 )
                val mode = SpUtils.getIntValue(MyConstant.measureMode, 0)
                // Start stamp is now plus delayTime times 60; for example, a delay of 5 makes t
                // 300 larger than the current stamp.
                val t = DateUtils().timeStamp( DateUtils().getNowAccurateTime() ).toLong() + delayTime*60
                materialDialog = MaterialDialog(this@TagTimingMeasureActivity)
                val layout = LayoutInflater.from(this@TagTimingMeasureActivity).inflate(
                    R.layout.dialog_start_tag,
                    null, false
                )
                materialDialog!!.setContentView(layout)
                // Not cancelable, so only the cancel or submit views close the dialog.
                materialDialog!!.cancelable(false)
                layout.findViewById<TextView>(R.id.dialog_startTime).text =
                    DateUtils().stampToTime(t.toString() ).toString()
                // End stamp is t plus intervalTime times counterNumber; for example, an interval
                // of 30 and 10 counts gives t + 300.
                layout.findViewById<TextView>(R.id.dialog_endTime) .text =
                    DateUtils().stampToTime( (intervalTime*counterNumber+t).toString() ).toString()
                layout.findViewById<TextView>(R.id.delayTv).text = (delayTime ).toString()
                // Modes 2 and 6 both show the standard label; any other mode leaves the label as
                // the layout defines it.
                when (mode) {
                    2 ->
                        layout.findViewById<TextView>(R.id.dialogMode).text =
                            resources.getText(R.string.standard_mode_default)
                    3 ->
                        layout.findViewById<TextView>(R.id.dialogMode).text =
                            resources.getText(R.string.compression_mode)
                    6 ->
                        layout.findViewById<TextView>(R.id.dialogMode).text =
                            resources.getText(R.string.standard_mode_default)
                }
                layout.findViewById<TextView>(R.id.dialog_Counter).text = counterNumber.toString()
                layout.findViewById<TextView>(R.id.dialog_Interval).text = (intervalTime ).toString()
                // Cancel only closes the dialog; mStatu and any armed command stay as they were.
                layout.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
                    materialDialog!!.dismiss()
                }
                layout.findViewById<TextView>(R.id.dialog_submit).setOnClickListener {
                    materialDialog!!.dismiss()
                    // Confirming only arms command 26 and shows the prompt; nothing is sent until
                    // a tag broadcast arrives.
                    mStatu = 26
                    nfcNearByLoadDialog()
                }
                materialDialog!!.show()
            }
            R.id.stopMeasureBt -> {//停止循环测量
                MaterialDialog(this).show {
                    title(R.string.reminder)
                    message(text = getString(R.string.stop_measuring))
                    positiveButton(text = resources.getString(R.string.confirm)) {
                        run {
                            // Arms the stop command; as with start, it is sent from the broadcast
                            // receiver.
                            mStatu = 8
                            nfcNearByLoadDialog()
                        }
                    }
                    negativeButton(R.string.cancel)
                }
            }
            R.id.resultBt -> {//查看测量结果
                startActivity<TagNFCRecordActivity>()
            }
        }
    }

    /**
     * Builds and posts the command for the current mStatu, with mTag as the message object.
     */
    fun sendInstruct() {
        val msg = Message()
        msg.obj = mTag
        msg.arg1 = 1
        msg.what = mStatu

        val bundle = Bundle()
        // The loading dialog is skipped while the activity is finishing, so no dialog is shown on
        // a closing window.
        if (!isFinishing)
            nfcLoadDialog()
        // Status 26 carries the measurement mode, read again from settings at send time. Status 8
        // carries mStopRTC under "pwd". Any other status, such as 7 from succeed, is sent with no
        // data bundle.
        when (mStatu) {
            26 -> {
                bundle.putInt("mode", SpUtils.getIntValue(MyConstant.measureMode, 0))
                msg.data = bundle
            }
            8 -> {
                bundle.putString("pwd", mStopRTC)
                msg.data = bundle
            }
        }
        // Throws NullPointerException if mCommThread is null.
        mCommThread!!.workerThreadHan.sendMessage(msg)
        // Reset after each send, so a value set for one stop command does not carry over to later
        // sends.
        mStopRTC = "00000000"
    }

    var mStopRTC = "00000000"
    var mUiHandler: Handler? = UiHandler(this)

    /**
     * Handler() with no Looper binds to the thread that constructs it, which here is the thread
     * creating the activity. The weak reference keeps queued replies from holding a finished
     * activity in memory.
     */
    private class UiHandler constructor(imFragment: TagTimingMeasureActivity) :
        Handler() {
        private val mImFragmentWeakReference: WeakReference<TagTimingMeasureActivity>

        init {
            this.mImFragmentWeakReference = WeakReference(imFragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mImFragmentWeakReference.get()
            if (fragment != null) {
                // The loading dialog is closed for every reply, including ones without a bundle.
                fragment.hideNFCLoadDialog()
            }
            if (fragment == null || msg.obj == null) {
                return
            }
            // The reply object must be a Bundle with a "status" boolean; a missing key reads as
            // false.
            val bundle = msg.obj as Bundle
            val statu = bundle.getBoolean("status")
            when (msg.what) {
                // A failed 26 reply shows nothing. A successful one goes through onSucceed to
                // succeed, which sends command 7.
                26 -> if (statu) {
                    //发送成功
                    fragment.onSucceed(fragment)
                }
                // Stop result: either outcome shows a dialog naming the tag by mStrId.
                8 -> if (statu) {
                    //发送成功
                    fragment.stopRTC()
                    val dialog = MaterialDialog(fragment)
                    dialog.show {
                        title(R.string.reminder)
                        message(
                            text = fragment.resources!!.getString(R.string.tag) + ":" + fragment.mStrId + "," +
                                    fragment.resources!!.getString(R.string.end_rtc_successfully)
                        )
                        positiveButton(text = fragment.resources!!.getString(R.string.got_it))
                        cancelable(false)
                    }
                } else {
                    val dialog = MaterialDialog(fragment)
                    dialog.show {
                        title(R.string.reminder)
                        message(
                            text = fragment.resources!!.getString(R.string.tag) + ":" + fragment.mStrId + "," +
                                    fragment.resources!!.getString(R.string.end_rtc_failer)
                        )
                        positiveButton(text = fragment.resources!!.getString(R.string.got_it))
                        cancelable(false)
                    }
                }
                // Start result: either outcome shows a dialog naming the tag by mStrId.
                7 -> if (statu) {
                    //开启
                    fragment.startRTC()
                    val dialog = MaterialDialog(fragment)
                    dialog.show {
                        title(R.string.reminder)
                        message(
                            text = fragment.resources!!.getString(R.string.tag) + ":" + fragment.mStrId + "," +
                                    "开启RTC测温成功"
                        )
                        positiveButton(text = fragment.resources!!.getString(R.string.got_it))
                        cancelable(false)
                    }
                } else {
                    val dialog = MaterialDialog(fragment)
                    dialog.show {
                        title(R.string.reminder)
                        message(
                            text = fragment.resources!!.getString(R.string.tag) + ":" + fragment.mStrId + "," +
                                    "开启RTC测温失败"
                        )
                        positiveButton(text = fragment.resources!!.getString(R.string.got_it))
                        cancelable(false)
                    }
                }
            }
        }
    }

    /**
     * Second step of starting. It runs from the 26 success reply and sends command 7 to the tag
     * that is still in mTag.
     */
    override fun succeed() {
        mStatu = 7
        UIUtils.setHandler(mUiHandler)
        sendInstruct()
    }

    /**
     * Calls succeed on the given object; UiHandler passes the activity itself.
     */
    fun onSucceed(modeSucceedResponse: ModeSucceedResponse){
        modeSucceedResponse.succeed()
    }

    /**
     * 开始RTC直接读取定时测量设置里的参数
     */
    fun startRTC() {
        val delayTime = SpUtils.getIntValue(MyConstant.delayTime, 0)
        val intervalTime = SpUtils.getIntValue(MyConstant.intervalTime, 0)
        val counterNumber = SpUtils.getIntValue( MyConstant.tpCount, 0 )
        val minTemperature = SpUtils.getIntValue( MyConstant.tpMin, 0 )
        val maxTemperature = SpUtils.getIntValue( MyConstant.tpMax, 0 )
        val mode = SpUtils.getIntValue(MyConstant.measureMode, 0)
    }

    fun stopRTC() {
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_timing_measure
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    /**
     * Removing the receiver here means tag broadcasts arriving while the activity is in the
     * background send no command.
     */
    override fun onPause() {
        super.onPause()
        hideNFCLoadDialog()
        BroadcastManager.getInstance(this).destroy("instruct")
    }

}
