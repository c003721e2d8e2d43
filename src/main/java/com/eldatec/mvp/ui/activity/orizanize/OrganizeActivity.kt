/*
 * Lets the user pick an organization on a web page and hands the choice back, either as an
 * EquipChangeOrganizeEvent or as an activity result. The init block reads the login flag and
 * stored user JSON from MMKV and derives a signed key. initData builds the page URL from those
 * values and the incoming id, loads it in AgentWeb, and registers a bridge handler that overwrites
 * the selection. The left menu item returns the user's own organization and the right item
 * confirms the selection. Key and lifecycle callbacks use mAgentWeb, which exists only after
 * initData.
 */
package com.eldatec.mvp.ui.activity.orizanize

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.app.event.EquipChangeOrganizeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.organize.DaggerOrganizeComponent
import com.eldatec.di.module.organize.OrganizeModule
import com.eldatec.mvp.contract.organize.OrganizeContract
import com.eldatec.mvp.model.entity.OrganizeEnity
import com.eldatec.mvp.presenter.organize.OrganizePresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.webclient.CustomSettings
import com.eldatec.utils.webclient.MyWebViewClient
import com.eldatec.utils.webclient.WVJBWebViewClient
import com.eldatec.weight.LollipopFixedWebView

class OrganizeActivity : BaseActivity<OrganizePresenter>(), OrganizeContract.View {
    /**
     * This is the current selection. It starts from the intent extra, is replaced by the
     * onChangeOrganization handler, and is what the confirm item returns.
     */
    var orginzeId: Int = 0
    var orginzeName: String? = null
    private lateinit var mAgentWeb: AgentWeb
    /**
     * A value of 1 selects event mode in onOptionsItemSelected. Any other value, including 0 when
     * no extras arrive, returns a result instead.
     */
    private var type: Int = 0
    private var webViewClient: WVJBWebViewClient? = null

    var url = ""

    /**
     * These hold the logged-in user's own organization from the stored UserInfo, used by the left
     * menu item and its visibility check.
     */
    var currentOrganizName: String = ""
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrganizId = 0

    /**
     * This runs during construction, before initData. When the login flag is false, these fields
     * keep their defaults and the string template writes null into the URL.
     */
    init {
        var login = MmkvKeyValueMgr.get("login", false) as Boolean
        if (login) {
            timestamp = DateUtils().timestamp
            val userStr = MmkvKeyValueMgr.get("user", "") as String
            val userInfo = Gson().fromJson(userStr, UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token
            timestamp = DateUtils().timestamp
            // The key comes from username, token and timestamp, and the same timestamp goes into
            // the URL path and time parameter, so the values sent together match.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrganizName = userInfo.organizationName;
            currentOrganizId = userInfo.organizationId;
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerOrganizeComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .organizeModule(OrganizeModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_organized

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.organization_structure)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        var extras = intent.extras
        if (extras != null) {
            type = extras.getInt("type")
            orginzeId = extras.getInt("orginzeId")
            orginzeName = extras.getString("orginzeName")
        }
        LogUtil.e("传递过来的的组织iD:" + orginzeId)
        LogUtil.e("传递过来的组织Name:" + orginzeName)
        var localUrl =
            "https://plusappwebpage.example/org/${timestamp}?username=${username}&time=${timestamp}&token=${apiMd5Key}&organizationId=${orginzeId}"
        url = localUrl;
        // the query carries the auth token, so only the path is logged
        LogUtil.e("url:" + url.substringBefore("?"))
        // AgentWeb adds its WebView to webview_content with match_parent (-1) width and height,
        // applies CustomSettings and starts loading url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setAgentWebWebSettings(CustomSettings(this))
                .setWebView(LollipopFixedWebView(this))
                .createAgentWeb()
                .ready()
                .go(url)
        // The bridge works through MyWebViewClient, so it replaces the WebView's client before any
        // handler is registered.
        webViewClient = MyWebViewClient(mAgentWeb!!.webCreator.webView)
        mAgentWeb!!.webCreator.webView.webViewClient = webViewClient!!
        // The handler parses the page data as an OrganizeEnity and updates the selection. It never
        // calls callBack and does not rebuild the menu.
        webViewClient?.registerHandler("onChangeOrganization") { data, callBack ->
            var organizeEnity = Gson().fromJson(data.toString(),OrganizeEnity::class.java)
            if (organizeEnity!=null){
                orginzeId = organizeEnity.id
                orginzeName = organizeEnity.name
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // The left item shows only when the selection differs from the user's own organization.
        // With currentOrganizId 5, orginzeId 5 hides it and orginzeId 8 shows it.
        menu.findItem(R.id.menuLeft).setTitle(resources.getString(R.string.default1)).isVisible = (currentOrganizId != orginzeId)
        menu.findItem(R.id.menuRight).isVisible = true;
        menu.findItem(R.id.menuRight).setTitle(resources.getString(R.string.confirm));
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {
                if (type == 1) {
                    EquipChangeOrganizeEvent(currentOrganizName, currentOrganizId).post();
                    finish();
                } else {
                    val intent = Intent()
                    intent.putExtra("selectOrganizeId", currentOrganizId)
                    intent.putExtra("selectOrganizeName", currentOrganizName)
                    // Result code 52 carries selectOrganizeId and selectOrganizeName back to the
                    // caller.
                    setResult(52, intent)
                    finish()
                }
            }
            R.id.menuRight -> {
                if (type == 1) {
                    // Confirm in event mode needs orginzeName set, either by the extras or by the
                    // bridge handler.
                    EquipChangeOrganizeEvent(orginzeName!!, orginzeId).post();
                    finish();
                } else {
                    val intent = Intent()
                    intent.putExtra("selectOrganizeId", orginzeId)
                    intent.putExtra("selectOrganizeName", orginzeName)
                    setResult(52, intent)
                    finish()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys go to AgentWeb first, for example so back can step through the page history. Only
        // keys it leaves unhandled reach the activity.
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle callback is forwarded to AgentWeb so the WebView pauses, resumes and is
     * destroyed along with the activity.
     */
    override fun onPause() {
        mAgentWeb!!.getWebLifeCycle().onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb!!.getWebLifeCycle().onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb!!.getWebLifeCycle().onDestroy()
        super.onDestroy()
    }
}
