/*
 * Lets the user pick an operation on an NFC tag and runs it when a tag is presented. Basic info,
 * light and off store an operation code in mStatu and show the prompt dialog, while the other
 * entries just open their own screens. The "instruct" broadcast is registered in onResume and
 * removed in onPause. On that broadcast the tag's uID and NFC type go into response, and
 * sendInstruct passes the tag and mStatu to the worker thread. Replies reach UiHandler, which
 * fills response or shows a toast and then resets mStatu to -1.
 */
package com.eldatec.mvp.ui.activity.assets.tag

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.TagImmediateResponse
import com.eldatec.mvp.ui.activity.assets.tag.basic.TagNFCBasicShowActivity
import com.eldatec.mvp.ui.activity.assets.tag.curve.TagCurveQueryActivity
import com.eldatec.mvp.ui.activity.assets.tag.report.TagNFCReportActivity
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagTimingMeasureActivity
import com.eldatec.utils.ble.HexDump
import com.eldatec.utils.nfc.BroadcastManager
import com.eldatec.utils.nfc.utils.UIUtils

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_tag_nfc_main.*
import org.jetbrains.anko.startActivity

class TagNFCMainActivity : BaseActivity<IPresenter>() {
  var dialog: MaterialDialog? = null
  var uID = ""
  /**
   * Shared state: the receiver sets uID and immediateType, UiHandler adds the readings, and then
   * the whole object is passed to TagNFCBasicShowActivity as "dataMsg".
   */
  var response = TagImmediateResponse()
  /**
   * Built while the activity is constructed on the main thread, so its messages run on the main
   * looper and never in the middle of onReceive.
   */
  var mUiHandler: Handler? = UiHandler(this@TagNFCMainActivity)

  override fun setupActivityComponent(appComponent: AppComponent) {
  }

  override fun initView(savedInstanceState: Bundle?): Int {
    return R.layout.activity_tag_nfc_main
  }

  override fun initData(savedInstanceState: Bundle?) {
    toolbar.setTitle("")
    toolbarTitle.text = toolbar.context.getString(R.string.nfc_page)
    setSupportActionBar(toolbar)
    toolbar.setNavigationIcon(R.drawable.ic_left)
    toolbar.setNavigationOnClickListener { finish() }

  }

  override fun onResume() {
    super.onResume()
    // The receiver is removed in onPause, so it is registered again whenever the activity
    // resumes.
    registerBrocast()
  }

  private fun registerBrocast() {
    //注册广播
    BroadcastManager.getInstance(this).addAction("instruct", object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        hideNearByNFCDialog()
        // Only acts while a tag is held and FLAG is 0; otherwise the broadcast just hides the
        // prompt.
        if (mTag != null && FLAG == 0) {

          HexDump.toHexString(this@TagNFCMainActivity.mTag?.id)
          this@TagNFCMainActivity.uID = mStrId!!.toUpperCase()
          response.uID = uID

          val techList = mTag?.techList

          UIUtils.setHandler(mUiHandler)
          sendInstruct()

          // Setting the type after sendInstruct still works, because the reply is handled on the
          // main looper only after this callback returns. The first tech naming NfcA or NfcV wins;
          // if neither appears, immediateType keeps its earlier value.
          if (techList != null && techList.isNotEmpty()) {
            for (tech in techList) {
              if (tech.contains("NfcA")) {
                response.immediateType = "Type-A  14443" // 14443协议
                break
              }
              if (tech.contains("NfcV")) {
                response.immediateType = "Type-V  15693" // 15693协议
                break
              }
            }
          }
        }
      }
    })
  }


  @OnClick(R.id.tagBasicMsg, R.id.tagCurve, R.id.tagConfig, R.id.tagDataReport, R.id.lightLL,
      R.id.destoryLL, R.id.tagTimingMeasure)
  fun onViewClicked(view: View) {
    when (view.id) {
      R.id.tagBasicMsg -> {
        // Code 0 reads the basic readings; the code is sent as Message.what only once a tag
        // broadcast arrives.
        nfcNearByLoadDialog()
        mStatu = 0
      }
      // NFC标签历史曲线
      R.id.tagCurve -> startActivity<TagCurveQueryActivity>()
      // 日志导出
      R.id.tagConfig -> {
        startActivity<TagLogExportActivity>()
      }
      // 时序测量
      R.id.tagTimingMeasure -> {
        startActivity<TagTimingMeasureActivity>()
      }
      // NFC报表
      R.id.tagDataReport -> startActivity<TagNFCReportActivity>()

      R.id.lightLL -> {
        // Code 4 lights the tag's LED and code 5 turns it off; both wait for a tag like code 0.
        mStatu = 4
        nfcNearByLoadDialog()
      }

      R.id.destoryLL -> {
        mStatu = 5
        nfcNearByLoadDialog()
      }
    }
  }

  /**
   * 将当前操作指令发送给通信线程
   */
  fun sendInstruct() {
    // what carries the operation code so UiHandler can route the reply; codes 0, 4 and 5 also show
    // a loading dialog that UiHandler hides.
    var msg = Message()
    msg.obj = this.mTag!! // Message传递对象
    msg.arg1 = 1 // Message携带数字，可以用来区分
    msg.what = mStatu // Message值用来记录操作内容
    if (mStatu == 0 || mStatu == 4 || mStatu == 5) {
      nfcLoadDialog()
    }
    mCommThread!!.getWorkerThreadHan().sendMessage(msg)
  }

  fun startShowActivity() {
    if (response != null) {
      startActivity<TagNFCBasicShowActivity>("dataMsg" to response)
    }
  }

  override fun onPause() {
    super.onPause()
    destoryBrocast()
  }

  fun destoryBrocast() {
    // Also called from onDestroy, so the loading dialog never outlives a paused screen.
    nfcLoadDialog?.dismiss()
    BroadcastManager.getInstance(this).destroy("instruct")
  }

  override fun onDestroy() {
    if (mUiHandler != null) {
      mUiHandler = null
    }
    destoryBrocast()
    super.onDestroy()
  }

  /**
   * 使用弱引用解决内存泄漏
   */
  private class UiHandler(imFragment: TagNFCMainActivity) : Handler() {
    private val mImFragmentWeakReference: WeakReference<TagNFCMainActivity> = WeakReference(imFragment)

    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      // Drops the reply if the activity has already been collected.
      val imFragment = mImFragmentWeakReference.get() ?: return

      imFragment.hideNFCLoadDialog()

      if (msg.obj == null) {
        imFragment.showToast(imFragment.getString(R.string.read_error))
        return
      } else {
        // A reply Bundle holds a boolean "status" and a String array "data". For code 0, data is
        // read as field strength, temperature, voltage and measure mode, so data[2] of "3.0"
        // becomes voltage "3.0V".
        val bundle = msg.obj as Bundle
        val status = bundle.getBoolean("status")
        val data = bundle.getStringArray("data")
        when (msg.what) {// 根据操作内容来调用不同逻辑处理
          0 -> {// 基本信息
            if (status) {
              imFragment.response.temperature = data!![1].toString()
              imFragment.response.voltage = data[2] + "V"
              imFragment.response.fieldStrength = data[0].toString()
              imFragment.response.measureMode = data[3].toString()
              imFragment.startShowActivity()
            } else {
              imFragment.showToast(imFragment.getString(R.string.read_error))
            }

          }

          4 -> { //灯点亮
            if (status) {
              imFragment.showToast("LED灯已点亮")
            } else {
              imFragment.showToast("LED灯点亮操作失败")
            }
          }
          5 -> {//灯熄灭
            if (status) {
              imFragment.showToast("LED灯已熄灭")
            } else {
              imFragment.showToast("LED灯熄灭操作失败")
            }
          }
        }

        // Resets mStatu after each handled reply, so a later tag sends -1 until a button sets a
        // new code.
        if (msg.what != -1) {
          imFragment.mStatu = -1 // 处理完操作内容后将其初始化
        }
      }
    }
  }

}
