/*
 * Shows a device parameter page inside an embedded web view. When the activity is constructed, and
 * the stored login flag is set, the init block reads the saved user record. From the user name,
 * token and a fresh timestamp it derives a key. initData then reads the "mainserial" extra, puts
 * it in the toolbar title and loads a URL built from these values through AgentWeb. The key and
 * lifecycle overrides all forward to that AgentWeb instance, so they rely on initData having run
 * first.
 */
package com.eldatec.mvp.ui.activity.equip.params_set

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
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

class DeviceParamsSetActivity : BaseActivity<IPresenter>() {

    /**
     * These three stay null unless the user is logged in. String concatenation in initData then
     * writes them as "null".
     */
    var username: String ?= null
    var timestamp: String ?= null
    var apiMd5Key: String ?= null
    var mainserial:String? = null
    lateinit var url: String
    private lateinit var mAgentWeb: AgentWeb

    /**
     * Runs when the activity object is constructed, before initData, so these values are ready
     * when the URL is built.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().timestamp
            //用户信息
            val userInfoStr = MmkvKeyValueMgr.get("user", "")
            val gson = Gson()
            // The stored "user" string is parsed as JSON into UserInfo.
            val userInfo = gson.fromJson(userInfoStr, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            val md5Utils = Md5Utils()
            // The key is derived from the same timestamp that goes into the URL, so the two match.
            apiMd5Key = md5Utils.apiMd5Key(username!!, token, timestamp!!)
        }
    }
    override fun initData(savedInstanceState: Bundle?) {
        intent?.extras?.let {
            mainserial = it.getString("mainserial")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // If no "mainserial" extra was passed, the title ends in "null".
        findViewById<TextView>(R.id.toolbarTitle).text = "${toolbar.resources.getString(R.string.params_set)}-$mainserial"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // The same timestamp appears both in the path and as the time parameter.
        url =
            "https://webpage.example/device/param/" + timestamp + "?username=" + username + "&time=" + timestamp + "&token=" + apiMd5Key + "&mainSerial=" + mainserial
        // The query carries the user name and token, so only the path is logged
        LogUtil.e("分级--报警设置url:" + url.substringBefore("?"))
        // The page fills the webview_content container, shows AgentWeb's default progress
        // indicator and uses LollipopFixedWebView as its web view.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.webview_content),
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            ).useDefaultIndicator()
            .setWebView(LollipopFixedWebView(this))
            .createAgentWeb()
            .ready()
            .go(url)
    }

    /**
     * AgentWeb gets the key first. The activity's default handling runs only when AgentWeb does
     * not consume the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pause, resume and destroy are passed on to the web view's lifecycle. mAgentWeb is assigned
     * in initData, so these calls assume that method has run.
     */
    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_params_set
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
