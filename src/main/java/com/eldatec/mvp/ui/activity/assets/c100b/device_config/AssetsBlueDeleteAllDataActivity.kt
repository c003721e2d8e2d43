/*
 * Confirms with the user, then asks the connected Bluetooth device to erase all its measurement
 * records, and reacts to the device's replies. The delete button opens a confirmation dialog whose
 * confirm view posts an AssetsBlueSendDataEvent. The help entry opens the configuration-mode
 * guide. Replies come in as AssetsBlueResponseDataEvent and are dispatched on their two-character
 * type. One type checks C100BOperateActivity.isSupport() and either shows a failure dialog or
 * posts a configure command. Another shows a completion dialog, and a third re-posts the delete
 * command with the same arguments as the confirm view.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.config_mode.BlueConfigurationModeActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_delete_all_data.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Uses the bare IPresenter and leaves setupActivityComponent empty, so nothing is injected into
 * this screen.
 */
class AssetsBlueDeleteAllDataActivity : BaseActivity<IPresenter>() {
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_delete_all_data
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = "删除所有测量数据"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        //非支持配置模式的设备显示提示
        if(!C100BOperateActivity.isSupport()){
            configModeTip.visibility = View.VISIBLE
        }
    }

    /**
     * submit is the delete button in this layout; the confirm view further down is submitBtn.
     */
    @OnClick(R.id.submit,R.id.howOperate)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.howOperate->{
                startActivity<BlueConfigurationModeActivity>()
            }
            R.id.submit->{
                val dialog = MaterialDialog(this)
                val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_show_message, null,false)
                dialog.setContentView(dialogLayout)
                dialogLayout.findViewById<TextView>(R.id.message).text = resources.getString(R.string.is_delete_all_measure_record)
                // Non-cancelable, so only the cancel or confirm view can close it; nothing is sent
                // unless confirm is pressed.
                dialog.cancelable(false)
                dialogLayout.findViewById<TextView>(R.id.cancleTv).setOnClickListener {
                    // Invoked on negative button click
                    dialog.dismiss()
                }
                dialogLayout.findViewById<TextView>(R.id.submitBtn).setOnClickListener {
                    // Invoked on positive button click
                    AssetsBlueSendDataEvent("DeleteAllData","20").post()
                    dialog.dismiss()
                }
                dialog.show()

            }
        }
    }

    /**
     * With EventBus's default thread mode the handler runs on the posting thread, which is why
     * each dialog below is built inside runOnUiThread.
     */
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val response = event.data
        // The first two characters select the message type; a response shorter than two characters
        // matches no type.
        val msgType = response.take(2)
        LogUtil.e("AssetsBlueDeleteAllDataActivity~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~"+response)
        when (msgType){
            "F1"->{//先检测是否是配置命令
                // For unsupported devices the user gets a dialog and nothing is posted; otherwise
                // the configure command "13" is posted.
                if(!C100BOperateActivity.isSupport()){
                    //非配置命令的蓝牙设备.二次确认弹框提示
                    runOnUiThread {
                        val dialog = MaterialDialog(this)
                        dialog.title(text = "配置失败")
                        dialog.cancelable(false)
                        dialog.message(text = "当前设备未处于配置模式")
                        dialog.positiveButton(text = getString(R.string.confirm)) { dialog ->
                            // Invoked on positive button click
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                }else{
                    AssetsBlueSendDataEvent("Configure","13").post()
                }
            }
            "A0"->{
                runOnUiThread {
                    val dialog = MaterialDialog(this)
                    dialog.title(text = "删除成功")
                    dialog.cancelable(false)
                    dialog.positiveButton(text = getString(R.string.confirm)) { dialog ->
                        // Invoked on positive button click
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
            "93"->{
                // Re-posts the same command as the confirm view, without asking the user again.
                AssetsBlueSendDataEvent("DeleteAllData","20").post()
            }
        }
    }

}
