/*
 * Shows the service agreement page in an embedded AgentWeb view below a toolbar whose back arrow
 * closes the screen. initData builds the web view inside the webview_content container and loads
 * the page. The key and lifecycle overrides all forward to that same instance, so they rely on
 * initData having assigned mAgentWeb first.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.base.BaseActivity

class ServiceAgreementActivity : BaseActivity<IPresenter>() {  //服务协议

    private lateinit var mAgentWeb: AgentWeb

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked so the text appears only once, in the separate
        // toolbarTitle view.
        toolbar.title=""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.context.getString(R.string.service_agreement)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view fills
        // the container.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webview_content), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go("https://policy.example/app_service_agreement.html")

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The web view gets the key first, for example Back stepping through its page history;
        // only when it declines does the default handling run and close the screen.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event)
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
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }
    override fun initView(savedInstanceState: Bundle?): Int {
       return R.layout.activity_service_agreement
    }
}
