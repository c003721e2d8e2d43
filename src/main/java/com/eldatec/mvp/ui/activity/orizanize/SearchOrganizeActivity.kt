/*
 * Shows the organization structure for the organization id passed in the intent, as a web page
 * inside an AgentWeb-hosted WebView, and returns an organization to the calling screen. The init
 * block reads the login flag and the stored user from MmkvKeyValueMgr, which gives the username,
 * timestamp and apiMd5Key that initData puts into the page URL. A bridge handler on the web view
 * client records the page's choice in selectOrganizId and selectOrganizName. The menu then returns
 * either that choice or the user's own organization through setResult with code 18. Key, pause,
 * resume and destroy events go to mAgentWeb, so they rely on initData having created it.
 */
package com.eldatec.mvp.ui.activity.orizanize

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
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.organize.DaggerSearchOrganizeComponent
import com.eldatec.di.module.organize.SearchOrganizeModule
import com.eldatec.mvp.contract.organize.SearchOrganizeContract
import com.eldatec.mvp.model.entity.OrganizeEnity
import com.eldatec.mvp.presenter.organize.SearchOrganizePresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.webclient.CustomSettings
import com.eldatec.utils.webclient.MyWebViewClient
import com.eldatec.utils.webclient.WVJBWebViewClient
import com.eldatec.weight.LollipopFixedWebView

class SearchOrganizeActivity : BaseActivity<SearchOrganizePresenter>(), SearchOrganizeContract.View {

    private lateinit var mAgentWeb :AgentWeb
    /**
     * Read from the "orginzeId" extra; it stays 0 when the intent carries no extras.
     */
    var orginzeId = 0
    /**
     * Both selection fields keep 0 and an empty name until the page calls onChangeOrganization, so
     * submitting earlier returns these defaults.
     */
    var selectOrganizId=0
    private var webViewClient: WVJBWebViewClient? = null
    var url = ""
    var currentOrganizName = ""
    var selectOrganizName = ""


    var timestamp: String?=null
    var username:String?=null
    var apiMd5Key:String?=null
    var currentOrganizId=0
    /**
     * Runs when the activity object is constructed, before initData builds the URL; when "login"
     * is false, username, timestamp and apiMd5Key stay null and currentOrganizId stays 0.
     */
    init {
        if (MmkvKeyValueMgr.get<Boolean>("login",false)!!){
            val dataUtils=DateUtils()
            timestamp = dataUtils.timestamp
            val userInfor=Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
            username = userInfor.username
            val token = userInfor.token
            timestamp = DateUtils().timestamp
            val mdf=Md5Utils()
            // The key is built from username, token and timestamp, and the same timestamp goes
            // into both the URL path and the time parameter.
            apiMd5Key=mdf.apiMd5Key(username!!,token,timestamp!!)

            // The user's own organization, which menuLeft returns and onCreateOptionsMenu compares
            // with orginzeId.
            currentOrganizId =userInfor.organizationId
            currentOrganizName = userInfor.organizationName
        }

    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSearchOrganizeComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .searchOrganizeModule(SearchOrganizeModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_search_organize

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        val toolbarTitle=findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text= toolbar.resources.getString(R.string.organization_structure)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        val bundle = intent.extras
        if (bundle!=null){
            orginzeId = bundle.getInt("orginzeId")
        }


         url="https://app-pages.example/org/"+timestamp+"?username="+username+"&time="+timestamp+"&token="+apiMd5Key+"&organizationId="+orginzeId
        // the token part of the url is left out of the log
        LogUtil.e("查询下的组织结构url:" + url.substringBefore("&token="))
        mAgentWeb=AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), LinearLayout.LayoutParams(-1,-1))
            .useDefaultIndicator()
            .setAgentWebWebSettings(CustomSettings(this))
            .setWebView(LollipopFixedWebView(this))
            .createAgentWeb()
            .ready()
            .go(url)
        // The bridge client is set after go(url) has started loading; the onChangeOrganization
        // handler is registered on this client.
        val webView=mAgentWeb.webCreator.webView
        webViewClient= MyWebViewClient(webView)
        webView.webViewClient=webViewClient!!
        // The page sends the chosen organization as JSON for OrganizeEnity; a null parse result
        // leaves the earlier selection as it was.
        webViewClient?.registerHandler("onChangeOrganization"){data,_ ->
            val  organizeEnity=Gson().fromJson(data.toString(),OrganizeEnity::class.java)
            if (organizeEnity!=null){
                val organizeName=organizeEnity
                selectOrganizId = organizeName.id
                selectOrganizName = "${organizeName.name}"
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        val back=menu.findItem(R.id.menuLeft)
        LogUtil.e("orginzeId："+orginzeId)
        LogUtil.e("currentOrganizId："+currentOrganizId)
        // The left item, titled with the default1 string, only appears when the viewed
        // organization is not the user's own; for example orginzeId 5 with currentOrganizId 5
        // hides it.
        if (orginzeId==currentOrganizId) back.isVisible = false else {
            back.isVisible=true
            back.title = resources.getString(R.string.default1)
        }
        menu.findItem(R.id.menuRight).isVisible=true
        menu.findItem(R.id.menuRight).title= resources.getString(R.string.submit)
        return true
    }

    /**
     * Both items put their extras on the activity's own launching intent and finish with result
     * code 18: menuLeft returns the user's organization, menuRight the one last chosen in the
     * page.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuLeft ->{
                val intent = getIntent()
                intent.putExtra("organizName", currentOrganizName)
                intent.putExtra("organizId", currentOrganizId)
                setResult(18, intent)
                finish()

            }
            R.id.menuRight->{
                val intent = getIntent()
                intent.putExtra("organizName", selectOrganizName)
                intent.putExtra("organizId", selectOrganizId)
                setResult(18, intent)
                finish()

            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A key that AgentWeb reports as handled (it returns true) is not passed on to the
        // activity.
        if (mAgentWeb.handleKeyEvent(keyCode,event)){
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Each lifecycle call goes to the web view's lifecycle before the activity's own.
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
