/*
 * Shows a device's alarm-settings web page inside an AgentWeb view. Construction reads the saved
 * login state and, when logged in, derives a key from username, token and a timestamp. initData
 * then reads the "mainserial" extra, sets the toolbar title and loads a URL carrying all four
 * values. The key and lifecycle overrides pass events to mAgentWeb, so they depend on initData
 * having assigned it.
 */
package com.eldatec.mvp.ui.activity.equip.alarm_set

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView

class EquipAlarmSetActivity : BaseActivity<IPresenter>() {
    var mainserial: String? = null
    var timestamp:String? = null
    var username:String? = null
    var apiMd5Key:String? = null
     /**
      * Runs at construction, before any Android callback. When the login flag is false, all four
      * fields stay null and the URL later renders them as the text "null".
      */
     init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token
            // The timestamp is taken a second time, so this later value is the one used for the
            // key and the URL.
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)

        }
    }
    private lateinit  var mAgentWeb : AgentWeb
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            mainserial = extras.getString("mainserial")
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        // For serial "A1" the title is the alarm_settings text followed by "-A1".
        findViewById<TextView>(R.id.toolbarTitle).text =toolbar.resources.getString(R.string.alarm_settings)+"-"+mainserial
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener({
            finish()
        })
        // The timestamp appears twice, as the last path segment and as the time parameter.
        url = "https://alarm-pages.example/alarm/${timestamp}?username=${username}&time=${timestamp}&token=${apiMd5Key}&mainSerial=${mainserial}"

               // The logged copy replaces the key with ***, matching only the exact "token=" text
               // built above.
               LogUtil.e("设备报警设置url:"+url.replace("token=${apiMd5Key}", "token=***"))
        mAgentWeb = AgentWeb.with(this)//传入Activity
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), LinearLayout.LayoutParams(-1, -1))
//传入AgentWeb 的父控件 。
            .useDefaultIndicator()
        .setWebView(LollipopFixedWebView(this))
        .createAgentWeb().ready().go(url)
 }
    lateinit  var url :String
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
      return R.layout.activity_equip_alarm_set
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb sees each key first; when it consumes the key, the activity's default handling
        // is skipped.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onPause() {
        // Each lifecycle override reads the lateinit mAgentWeb, which throws if read before
        // initData assigns it.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }
    override fun onResume() {
     mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    override fun onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
