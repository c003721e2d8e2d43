/*
 * Shows the signed-in user's profile and, when permitted, offers account deactivation. On setup it
 * reads the "login" flag. Only if that flag is set does it fill the name fields from the stored
 * "user" JSON and show the deactivate button, and the button also needs the stored "register"
 * permissions to allow it. Confirming the dialog opens DeletePersonalActivity, and this screen
 * stays open until a NoUserEvent arrives and closes it.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.NoUserEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import org.greenrobot.eventbus.Subscribe

class PersonalActivity : BaseActivity<IPresenter>() {
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_personal
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = "个人信息"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_x)
        toolbar.setNavigationOnClickListener { finish() }
        // When the user is not logged in, the fields and the button keep whatever the layout
        // defines.
        if (MmkvKeyValueMgr.get("login",false)!!){
            LogUtil.e("SDFDSFDSFDSFSSSSSSSSSSSSSSSSSSSSSSSS~~~~~~~~~~~~~~~~~~~~~")
            // Gson returns null for an empty stored string, so the safe call skips filling the
            // fields.
            Gson().fromJson(MmkvKeyValueMgr.get("user",""),UserInfo::class.java)?.let {
                findViewById<TextView>(R.id.usernameTv).text = it.username
                findViewById<TextView>(R.id.realnameTv).text = it.realname
                findViewById<TextView>(R.id.organizationNameTv).text = it.organizationName
            }
            Gson().fromJson(MmkvKeyValueMgr.get("register",""),RegisterPermissionsResponse::class.java).let {
                LogUtil.e("registerPermissions~~~~~~~~~~~~~~~~~~~~~$it")
                if (it!=null){
                    if ((it as RegisterPermissionsResponse).enableDeactivate) {
                        // The button is only ever made visible here, never hidden, so its default
                        // visibility comes from the layout.
                        findViewById<Button>(R.id.logOutBt).visibility=View.VISIBLE
                    }
                }
            }

        }

    }

    @OnClick(R.id.logOutBt)
    fun onViewClicked(view : View){
        when (view.id) {
            R.id.logOutBt->{
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = resources.getString(R.string.delete_user))
                // Only the positive button moves on; cancel just dismisses the dialog.
                dialog.positiveButton(text = getString(R.string.submit)) {
                    ActivityUtils.startActivity(this@PersonalActivity, DeletePersonalActivity::class.java)
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()
            }
        }
    }

    /**
     * Ends this screen when the account is deactivated, so it does not keep showing the removed
     * user.
     */
    @Subscribe
    fun settingEvent(event: NoUserEvent) {
        finish()
    }


}
