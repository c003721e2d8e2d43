/*
 * Form screen that adds a device for the signed-in user. When the activity is constructed, the
 * stored login flag and user JSON supply the username, a timestamp, a signed key and the
 * organization id. Dagger injects the presenter with this activity as its view. The confirm click
 * checks both fields and the login values, then asks the presenter to add the device. The
 * presenter reports back through OnAddDeviceSuccess, which posts UploadEvent and closes, or
 * through OnAddDeviceFaild, which only shows the error.
 */
package com.eldatec.mvp.ui.activity.home.add

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.equip.add.DaggerEquipAddComponent
import com.eldatec.di.module.equip.add.EquipAddModule
import com.eldatec.mvp.contract.equip.add.EquipAddContract
import com.eldatec.mvp.presenter.equip.add.EquipAddPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

class AddDeviceActivity : BaseActivity<EquipAddPresenter>(), EquipAddContract.View {

    /**
     * These three stay null and organizeId stays 0 unless the user was logged in when the activity
     * was constructed, and onViewClicked refuses to submit in that case.
     */
    var timestamp: String?=null
    var  username:String?=null
    var apiMd5Key:String?=null
    var organizeId = 0
    init {
        // The stored login flag is cast to Boolean, so it must have been saved as a Boolean.
        val aBoolean : Any = MmkvKeyValueMgr.get("login",false)!!
        when(aBoolean as Boolean){
            true->{
                 timestamp = DateUtils().getTimestamp()
                val data: String = MmkvKeyValueMgr.get("user", "") as String
                val userInfo = Gson().fromJson(data, UserInfo::class.java)
                 username = userInfo.username
                val token = userInfo.token
                 timestamp = DateUtils().getTimestamp()
                 // The key is computed from username, token and the timestamp captured above, and
                 // that same timestamp is passed with it to addDeviceP.
                 apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
                 organizeId = userInfo.organizationId
            }
            false -> {}

        }

    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_add_device

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the component with a module that holds this activity as the view, then injects
        // mPresenter.
        DaggerEquipAddComponent.builder().appComponent(appComponent).equipAddModule(EquipAddModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        findViewById<TextView>(R.id.toolbarTitle).text="添加设备"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Each label follows its text with a colored asterisk to mark the field as required.
        val htmlString1 = "<font color='#000000'> 设备号 </font><font color ='#B22222'>*</font>"
        val  htmlString2 ="<font color='#000000'> 设备名称 </font><font color ='#B22222'>*</font>"
        val title = findViewById<TextView>(R.id.titleTv)
        val name = findViewById<TextView>(R.id.nameTv)
        title.text = Html.fromHtml(htmlString1)
        name.text = Html.fromHtml(htmlString2)


    }

    @OnClick(R.id.confirmTV)
    fun onViewClicked(view: View) {
        if (view.id == R.id.confirmTV){
            val deviceCode = findViewById<EditText>(R.id.deviceEt).text
            // Only a completely empty field is rejected; text made of spaces passes on to the next
            // check.
            if(deviceCode.isEmpty()){
                showToast("请输入设备号")
                return
            }else{
                val deviceName = findViewById<EditText>(R.id.nameEt).text
                if(deviceName.isEmpty()){
                    showToast("请输入设备名称")
                   return
                }
                if (username == null || apiMd5Key == null || timestamp == null) {
                    showToast("请先登录")
                    return
                }
                // The field texts are passed as plain strings, and the call is skipped if
                // mPresenter was never injected.
                mPresenter?.addDeviceP(username!!, apiMd5Key!!, timestamp!!, deviceCode.toString(), deviceName.toString(), organizeId)

            }
        }
    }


    override fun OnAddDeviceSuccess(response: ApiResponse<Any>) {
        showToast(response.message)
        // Home and the device list reload on UploadEvent, so they count and list the new device
        UploadEvent().post()
        finish()
    }

    /**
     * The activity stays open on failure, so the entries can be corrected and sent again.
     */
    override fun OnAddDeviceFaild(errorMsg: String) {
        showToast(errorMsg)
    }
}
