/*
 * Shows a device's graded alarm-settings page in an AgentWeb view, following the same flow as the
 * plain alarm-settings screen but with the advancedalarm path, its own layout and its own log
 * label. Login data read at construction supplies the username, timestamp and key. initData adds
 * the "mainserial" extra and loads the URL, and the remaining overrides forward key and lifecycle
 * events to mAgentWeb.
 */
package com.eldatec.mvp.ui.activity.equip.alarm_set

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.weight.LollipopFixedWebView

class EquipClassifyAlarmSetActivity : BaseActivity<IPresenter>() {
    var mainserial: String? = null
    var timestamp:String? = null
    var username:String? = null
    var apiMd5Key:String? = null
     init {
        // A false login flag leaves username, timestamp and apiMd5Key null, and the URL then
        // contains "null" in their places.
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The key is derived from username, token and the second timestamp, which is also the
            // one sent in the URL.
            apiMd5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)

        }
    }
    private lateinit  var mAgentWeb : AgentWeb
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            // Without extras, or without this key, mainserial stays null and both the title and
            // the URL show "null".
            mainserial = extras.getString("mainserial")
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text =toolbar.resources.getString(R.string.alarm_settings)+"-"+mainserial
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener({
            finish()
        })
        // Same query as the plain screen; only the advancedalarm path segment differs.
        url = "https://alarm-pages.example/advancedalarm/${timestamp}?username=${username}&time=${timestamp}&token=${apiMd5Key}&mainSerial=${mainserial}"

              LogUtil.e("分级--报警设置url:"+url.replace("token=${apiMd5Key}", "token=***"))
        // LayoutParams(-1, -1) means MATCH_PARENT for width and height, so the page fills
        // webview_content.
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
      return R.layout.activity_equip_classify_alarm_set
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true here keeps the key from also reaching the activity's default handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onPause() {
        // The web view is paused, and resumed, before the superclass call; onDestroy likewise
        // tears it down first.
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
