/*
 * Shows one alarm record as an embedded web page and links that page to native screens. The init
 * block reads the login flag and stored user JSON and derives a timestamp and MD5 key. initData
 * takes the serializable "item" extra, builds the page URL from its id and those credentials, and
 * loads it through AgentWeb. Two JavaScript bridge handlers either add the edit menu when the page
 * reports success or open the send-history screen. A NewClassifyAlarmEvent hides the menu and
 * reloads the page, and key and lifecycle calls are passed to AgentWeb.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.app.event.ClassifyEnity
import com.eldatec.app.event.NewClassifyAlarmEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.webclient.CustomSettings
import com.eldatec.utils.webclient.MyWebViewClient
import com.eldatec.utils.webclient.WVJBWebViewClient
import com.eldatec.weight.LollipopFixedWebView
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_new_classify_alarm_detail.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class NewClassifyAlarmDetailActivity : BaseActivity<IPresenter>() {

    /**
     * Record being shown; it is set from the intent in initData and passed on to the modify
     * screen.
     */
    var classifyAlarmX:NewClassifyAlarmResponseItem?=null;
    var url: String = ""


    private lateinit var mAgentWeb: AgentWeb
    private var webViewClient: WVJBWebViewClient? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_new_classify_alarm_detail
    }

    var currentOrganizName = "";
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrganizId = 0;

    /**
     * Runs when the activity object is constructed, before onCreate. When not logged in, the user
     * fields stay null and currentOrganizId stays 0.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false)
        if (isLogin!!) {
            timestamp = DateUtils().getTimestamp()

            var userJson = MmkvKeyValueMgr.get("user", "")
            var userInfo = Gson().fromJson(userJson, UserInfo::class.java)

            username = userInfo.username
            var getToken = userInfo.token

            // The timestamp is taken again here, so this later value is the one used for both the
            // key and the URL.
            timestamp = DateUtils().getTimestamp()
            val apiKey = Md5Utils().apiMd5Key(username!!, getToken, timestamp!!)
            apiMd5Key = apiKey

            currentOrganizId = userInfo.organizationId
            currentOrganizName = userInfo.organizationName
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar

        toolbar.setTitle("")
        toolbarTitle.text = toolbar.context.getString(R.string.alarm_history_details)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left);
        toolbar.setNavigationOnClickListener { finish() };


        intent?.let {
            var extras = it.extras
            // Without extras classifyAlarmX stays null. An extra of another type makes the cast
            // throw.
            extras?.let {
                val data = it.getSerializable("item")
                classifyAlarmX = data as NewClassifyAlarmResponseItem;
            }
        }


        // The timestamp appears both in the path and as the time parameter, next to the username
        // and the key derived from the same timestamp.
        url =
            ("https://app-pages.example/advancedalarmsession/detail/${classifyAlarmX?.id}/$timestamp?username=${username}&time=${timestamp}&token=${apiMd5Key}")
        // Query parameters carry the login token, so only the path is logged
        LogUtil.e("url:${url.substringBefore('?')}")
        // The -1, -1 layout params make the web view match its LinearLayout parent in both
        // dimensions.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById(R.id.webview_content) as LinearLayout,
                LinearLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .setAgentWebWebSettings(CustomSettings(this))
            .setWebView(LollipopFixedWebView(this))
            .createAgentWeb()
            .ready()
            .go(url)

        var webView = mAgentWeb.webCreator.webView;
        // The bridge client is installed after go(url) has started the load. Its handlers are
        // looked up by the names the page calls.
        webViewClient = MyWebViewClient(webView)
        webView.webViewClient = webViewClient!!
        webViewClient?.registerHandler("onLoadingIsComplete") { data, function ->
            var classifyEnity: ClassifyEnity? =
                Gson().fromJson(data.toString(), ClassifyEnity::class.java)
            // The edit menu is inflated only when the page's JSON parses and its success flag is
            // true.
            if (classifyEnity != null && classifyEnity.success) {
                toolbar.inflateMenu(R.menu.menu_modify)
            }
        }

        webViewClient?.registerHandler("viewNotifications") { data, function ->
            LogUtil.e("查看发送历史----------------")
            startActivity<NewClassifySendHistoryActivity>( "id" to classifyAlarmX?.id)
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // menuLeft opens the modify screen with the current record. Any other item, such as the
        // navigation item, closes this screen.
        if (item.itemId == R.id.menuLeft) {
            startActivity<NewClassifyAlarmModifyActivity>("data" to classifyAlarmX as Serializable)
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe
    fun settingEvent(event: NewClassifyAlarmEvent) {
        // Hides the items in menu group 0 and reloads the page. The menu is added again only
        // through onLoadingIsComplete.
        toolbar.menu.setGroupVisible(0, false)
        mAgentWeb.webCreator.webView.reload();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, for example to step back through web history, and the
        // activity handles it only when AgentWeb declines.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The web view is paused before the activity's own onPause runs.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume();
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy();
        super.onDestroy();
    }


}
