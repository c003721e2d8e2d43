/*
 * Shows one alarm history record's detail page in an embedded web view and lets the user open that
 * record for modification. When the activity is constructed, it reads the stored login state and
 * user, and derives the signed request values from them. initData then takes the record passed
 * under "item", builds the page address from the record's id and those values, and loads it
 * through AgentWeb. A JavaScript bridge handler adds the modify menu once the page reports
 * success, and a ClassifyAlarmEvent hides menu group 0 and reloads the page.
 */
package com.eldatec.mvp.ui.activity.me.classify

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.app.event.ClassifyAlarmEvent
import com.eldatec.app.event.ClassifyEnity
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.me.classify.DaggerClassifyAlarmDetailComponent
import com.eldatec.di.module.me.classify.ClassifyAlarmDetailModule
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.presenter.me.classify.ClassifyAlarmDetailPresenter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.webclient.CustomSettings
import com.eldatec.utils.webclient.MyWebViewClient
import com.eldatec.utils.webclient.WVJBWebViewClient
import com.eldatec.weight.LollipopFixedWebView
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.io.Serializable

class ClassifyAlarmDetailActivity : BaseActivity<ClassifyAlarmDetailPresenter>(), ClassifyAlarmDetailContract.View {

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    var currentOrganizId: Int = 0
    private var webViewClient: WVJBWebViewClient? = null
    private lateinit var mAgentWeb: AgentWeb
    var url: String = ""
    var currentOrganizName: String = ""
    var classifyAlarmX:ClassifyAlarmResponse? = null

    /**
     * Runs when the object is constructed, before any lifecycle callback. If the stored "login"
     * flag is false, the signing fields stay null and the organization fields keep their defaults.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            // The request key is derived from username, token and timestamp together, so it
            // matches only the timestamp that is also sent in the URL.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
            currentOrganizId = userInfo.organizationId
            currentOrganizName = userInfo.organizationName
        }
    }

    /**
     * Dagger builds the component with this activity as the contract view and injects the
     * presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerClassifyAlarmDetailComponent
            .builder()
            .appComponent(appComponent)
            .classifyAlarmDetailModule(ClassifyAlarmDetailModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mainToolBar = findViewById<Toolbar>(R.id.toolbar)
        mainToolBar.title = ""
        val mainToolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        mainToolbarTitle.text = mainToolBar.context.getString(R.string.alarm_history_details)
        setSupportActionBar(mainToolBar)
        mainToolBar.setNavigationIcon(R.drawable.ic_left)
        mainToolBar.setNavigationOnClickListener { finish() }

        // If there are no extras, classifyAlarmX stays null. Both the URL and the modify action
        // then carry that null.
        intent.extras?.let {
            classifyAlarmX = it.getSerializable("item") as ClassifyAlarmResponse
        }

        // The alarm id and timestamp go in the path. Username, the same timestamp and the derived
        // key go in the query.
        url = "https://webpage.example/advancedalarmhistory/detail/" + "${classifyAlarmX?.id}" + "/" + timestamp + "?username=" + username + "&time=" + timestamp + "&token=" + apiMd5Key

        // The token part is left out of the log
        LogUtil.e("url:" + url.substringBefore("&token="))

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setAgentWebWebSettings(CustomSettings(this))
            .setWebView(LollipopFixedWebView(this@ClassifyAlarmDetailActivity))
            .createAgentWeb()
            .ready()
            .go(url)
        // The custom client replaces AgentWeb's client so that bridge handlers can be registered.
        // It has to come after createAgentWeb, because the WebView exists only from then on.
        webViewClient = MyWebViewClient(mAgentWeb.webCreator.webView)
        mAgentWeb.webCreator.webView.webViewClient = webViewClient!!

        // Show the modify menu once the page reports a successful load
        webViewClient?.registerHandler("onLoadingIsComplete") { data, _ ->
            val classfiyEnity = Gson().fromJson(data.toString(), ClassifyEnity::class.java)
            // The page sends JSON. The menu is inflated only when the parsed object is non-null
            // and its success field is true.
            if (classfiyEnity != null && classfiyEnity.success) {
                findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_modify)
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // menuLeft opens the modify screen with the current record under "data". Any other
            // item, including navigation, closes this screen.
            R.id.menuLeft -> startActivity<ClassifyAlarmModifyActivity>("data" to classifyAlarmX as Serializable)
            else -> this.finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles a ClassifyAlarmEvent by hiding the items in menu group 0 and reloading the page,
     * which fires the load-complete handler again.
     */
    @Subscribe
    fun settingEvent(event:ClassifyAlarmEvent){
        val mainToolBar = findViewById<Toolbar>(R.id.toolbar)
        mainToolBar.menu.setGroupVisible(0,false)
        mAgentWeb.webCreator.webView.reload()
    }

    /**
     * AgentWeb gets the key first, so back moves through web history before the activity's default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The lifecycle calls are forwarded to AgentWeb's lateinit instance. They assume initData has
     * already run.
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

    /**
     * Returns the layout resource that the base activity inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_alarm_detail
    }

}
