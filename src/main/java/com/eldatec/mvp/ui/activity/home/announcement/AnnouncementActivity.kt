/*
 * Shows system announcements in a web page hosted by AgentWeb and keeps a position counter in the
 * toolbar. Credentials are read from the stored login flag and user JSON when the activity is
 * constructed, and they are placed in the page URL. The page talks back through two bridge
 * handlers: close finishes the activity, and didChangeAnnouncementIndex sends JSON with the new
 * index and total, which redraws the counter. Key events and pause, resume and destroy go to
 * AgentWeb first.
 */
package com.eldatec.mvp.ui.activity.home.announcement

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.AnnouncementEntity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.webclient.AnnouncementWebViewClient
import com.eldatec.utils.webclient.CustomSettings
import com.eldatec.weight.LollipopFixedWebView

class AnnouncementActivity : BaseActivity<IPresenter>() {
    /**
     * Created in initData; the key and lifecycle methods below use it.
     */
    private lateinit var   mAgentWeb: AgentWeb
    private  var webViewClient: AnnouncementWebViewClient? = null
    /**
     * Zero-based, so the title shows currentIndex + 1: index 0 with a total of 5 reads (1/5).
     */
    private  var currentIndex: Int = 0
    private  var totalNum: Int = 0
    private   var url="";
    private   var title="";
    private var timestamp: String?=null
    private   var  username:String?=null
    private var apiMd5Key:String?=null
    init {

        val aBoolean : Any = MmkvKeyValueMgr.get("login",false)!!
        when(aBoolean as Boolean){
            true->{
                // The timestamp, username and signed key are fixed when the activity is
                // constructed and are reused later in the URL.
                timestamp = DateUtils().getTimestamp()
                val data: String = MmkvKeyValueMgr.get("user", "") as String
                val userInfo = Gson().fromJson(data, UserInfo::class.java)
                 username = userInfo.username
                val token = userInfo.token
                timestamp = DateUtils().getTimestamp()
                apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            }
            false -> {}

        }

    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_announcement

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
         // The first total comes from the launching intent; without the extra it is 0, and the
         // title reads (1/0) until the page reports a total.
         totalNum = intent.getIntExtra("totalNum", 0)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        findViewById<TextView>(R.id.toolbarTitle).text="系统公告(${currentIndex + 1}/$totalNum)"
        setSupportActionBar(toolbar)
        // The same timestamp goes in both the path and the time parameter, and the signed key is
        // sent as token.
        url = "https://announcements.example/announcement/${timestamp}?username=${username}&time=${timestamp}&token=${apiMd5Key}"
        // The query carries the signed token, so only the part before it is logged
        LogUtil.e("url:${url.substringBefore('?')}")

        // -1 is MATCH_PARENT, so the web view fills webview_content; loading starts at go(url).
        mAgentWeb = AgentWeb.with(this)//传入Activity
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), ViewGroup.LayoutParams(
                -1,-1))//传入AgentWeb 的父控件
            .useDefaultIndicator()// 使用默认进度条
            .setAgentWebWebSettings(CustomSettings(this))//设置 AgentWebSettings。
            .setWebView(LollipopFixedWebView(this))
            .createAgentWeb()
            .ready()
            .go(url)
        // A client that supports the bridge is installed on the same web view, so the handlers
        // below can receive calls from the page.
        webViewClient = AnnouncementWebViewClient(mAgentWeb.webCreator.webView)
        mAgentWeb.webCreator.webView.webViewClient =  webViewClient!!
        // This handler ignores the data and the callback it receives.
        webViewClient?.registerHandler("close") { data, function ->

            finish()
        }
        webViewClient?.registerHandler("didChangeAnnouncementIndex") { data, function ->
            LogUtil.e("data@@@@:${data}")
            // A payload that parses to index 2 and total 7 sets the title to (3/7); a null parse
            // leaves the title as it was.
            var announcementEntity=Gson().fromJson(data.toString(),AnnouncementEntity::class.java)
            if (announcementEntity!=null)
            {

                currentIndex = announcementEntity.index
                 totalNum = announcementEntity.total
                val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                findViewById<TextView>(R.id.toolbarTitle).text="系统公告(${currentIndex + 1}/$totalNum)"
            }

        }
    }




    /**
     * Every key is passed to AgentWeb first and only keys it does not handle reach the activity,
     * so Back goes through the web view history before closing the activity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The web view is paused before the activity's own onPause, and onDestroy below follows
        // the same order.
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

}
