/*
 * Collects the options for a report on one work order and requests it. At construction it reads
 * the stored login flag and user record, and prepares the username, timestamp and MD5 key that go
 * with the request. initData reads the order id from the intent and empties the PDF directory. The
 * measure point is picked on WayBillMeasurePointActivity and comes back through onActivityResult.
 * The next button validates the inputs and calls the presenter, whose success callback opens
 * WayBillReportShowActivity with the returned URL, the directory path and the measure point
 * string.
 */
package com.eldatec.mvp.ui.activity.waybill.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.waybill.report.DaggerWayBillReportComponent
import com.eldatec.di.module.waybill.report.WayBillReportModule
import com.eldatec.mvp.contract.waybill.report.WayBillReportContract
import com.eldatec.mvp.presenter.waybill.report.WayBillReportPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import java.io.File

import kotlinx.android.synthetic.main.activity_way_bill_report.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 设置报告选项
 */
class WayBillReportActivity : BaseActivity<WayBillReportPresenter>(), WayBillReportContract.View {



    /**
     * These three are filled only in the init block, and only when the stored login flag is true;
     * the same three are passed together to the presenter.
     */
    var timestamp: String? = null                              // 时间戳
    var username: String? = null                               // 用户名
    var apiMd5Key: String? = null                              // MD5

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_way_bill_report

    init {
        val isLogin: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()

            // 获取本地存储的用户信息
            val userInfo = Gson().fromJson<UserInfo>(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val key = userInfo.token

            // 生成MD5
            timestamp = DateUtils().getTimestamp()
            // The key is computed from the username, the stored token and the timestamp from the
            // line above, so the timestamp sent with the request is the one the key was built
            // from.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, key, timestamp!!)
        }
    }

    /**
     * Order id from the starting intent, 0 if the extra is absent; it goes both to the measure
     * point screen and to the report request.
     */
    var id: Int = 0                                                     // 工单ID
    /**
     * Selection string returned by the measure point screen; it is sent back to that screen on the
     * next visit, to the presenter, and to the preview screen as deviceID.
     */
    var measurePointStr: String = ""                                       // 测点ID
    var address: String = ""


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillReportComponent.builder()
                .appComponent(appComponent)
                .wayBillReportModule(WayBillReportModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.waybill_report_options)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)

        // 点击事件
        toolbar.setNavigationOnClickListener { finish() }

        // 跳转页面带来的参数，工单id
        val bundle = intent.extras
        if (bundle != null) {
            id = bundle.getInt("id")
        }

        // 这个是pdf文件的目录
        address = exportAddress()
        val file1 = File(address)
        // 如果文件夹不存在，创建文件夹
        if (!file1.exists()) {
            file1.mkdirs()
        } else {         // 如果文件夹存在，则先清空已存在文件
            // Only regular files directly inside the directory are deleted, and subdirectories and
            // their contents stay. For example, with a.pdf and a folder old/, only a.pdf is
            // removed.
            if (file1.isDirectory) {
                val files = file1.listFiles()
                for (i in files.indices) {
                    if (!files[i].isDirectory) {
                        files[i].delete()
                    }
                }
            }
        }
    }

    @OnClick(R.id.measurePointLL, R.id.nextBtn)
    fun onViewClicked(view: View) {
        when(view.id) {
            R.id.measurePointLL                         // 测点选择
            -> {
                // Request code 47 is the one onActivityResult checks; the current selection is
                // passed along with the order id.
                startActivityForResult<WayBillMeasurePointActivity>(47, "id" to id, "sensor" to measurePointStr)
            }
            R.id.nextBtn                                // 下一步
            -> {
                val measurePointTxt = measurePointTv.text.toString()
                val frequencyStr = intervalEt.text.toString()

                // 输入校验
                if (TextUtils.isEmpty(measurePointTxt)) {
                    showToast(getString(R.string.please_select_measure_point))
                    return
                }
                if (TextUtils.isEmpty(frequencyStr)) {
                    showToast(getString(R.string.please_enter_data_frequency))
                    return
                }
                // toIntOrNull() gives null on text that is not an integer or is out of Int range, for
                // example "99999999999".
                val frequency = frequencyStr.toIntOrNull()
                // Zero and negative numbers are rejected too, so only a whole number of at least 1
                // reaches the request.
                if (frequency == null || frequency <= 0) {
                    showToast(getString(R.string.data_frequency_greater_than_0))
                    return
                }

                // 进行网络请求，请求报告
                mPresenter?.wayBillInfoP(username!!, apiMd5Key!!, timestamp!!, id, measurePointStr, frequencyStr.toInt())
            }
        }
    }

    /**
     * 从另外一个页面带数据返回来
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 47 with result code 48 is taken; any other result leaves the previous
        // selection and label unchanged.
        if (requestCode == 47 && resultCode == 48) {
            if (data == null) {
                return
            }
            val str = data.getStringExtra("filterStr")
            measurePointTv.text = "" + str
            measurePointStr = str!!
        }
    }

    override fun onWayBillReportSuccess(response: String?) {
        // A null response is ignored, and the screen stays open without a message.
        if (response != null) {
            LogUtil.e("address:" + address)
            // 跳转到报告预览界面
            startActivity<WayBillReportShowActivity>("reportUrl" to response,
                                                     "address" to address,
                                                     "deviceID" to measurePointStr)
        }
    }

    override fun onWayBillReportFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * PDF文件存储目录
     */
    private fun exportAddress(): String {
        // The directory lies under the app's external files directory, in EldaTec/PDF; the preview
        // screen saves the downloaded report into it.
        val address = getExternalFilesDir(File.separator + "EldaTec" + File.separator + "PDF")
        return address!!.absolutePath
    }

}
