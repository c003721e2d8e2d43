/*
 * Displays the privacy policy web page inside the screen using AgentWeb, with its default progress
 * indicator. The web view fills the webview_content container. The activity forwards key presses
 * and its pause, resume and destroy callbacks to AgentWeb, so the page follows the screen's
 * lifecycle.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.just.agentweb.AgentWeb
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity

class PrivacyPolicyActivity : BaseActivity<IPresenter>() {
    private lateinit var mAgentWeb: AgentWeb
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_privacy_policy
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.privacy_policy)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // The -1 layout values are MATCH_PARENT, so the web view fills the container in both
        // directions.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content),
                LinearLayout.LayoutParams(-1, -1))
            //使用默认进度条
            .useDefaultIndicator()
            .createAgentWeb()
            .ready().go("https://mppolicy.example/app_privacy_policy.html")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys that AgentWeb reports as handled stop here; the rest fall through to normal
        // activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }


    override fun onDestroy() {
        // The web view is torn down before the activity's own destruction runs.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

}
