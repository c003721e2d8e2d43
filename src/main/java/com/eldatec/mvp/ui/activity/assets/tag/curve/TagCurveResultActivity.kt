/*
 * Builds a signed chart address from the uID, startTime and endTime extras and shows it in a
 * WebView with JavaScript and DOM storage on. The view is released when the activity is destroyed.
 * The class is open, and another screen reuses it unchanged by subclassing.
 */
package com.eldatec.mvp.ui.activity.assets.tag.curve

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.utils.AppSetting
import com.eldatec.utils.Md5Utils

/**
 * 曲线结果: the server's temperature curve of one tag (uID, from startTime to endTime, both
 * timestamps as built by DateUtils().timeStamp in the query screen), shown in a WebView from the
 * chart site AppSetting.NFCURL. The query is signed like the other chart pages, with
 * Md5Utils.chartSign(uid, starttime, endtime). The UHF curve screen is the same page.
 */
open class TagCurveResultActivity : BaseActivity<IPresenter>() {
    /**
     * Kept only so onDestroy can destroy the view. It is nulled afterwards.
     */
    private var webView: WebView? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_tag_curve_result

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle)!!.text = getString(R.string.curve_query)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val extras = intent.extras
        val uid = extras?.getString("uID").orEmpty()
        val start = extras?.getString("startTime").orEmpty()
        val end = extras?.getString("endTime").orEmpty()
        // Missing extras become empty strings through orEmpty, so an address is always built. The
        // values are appended as they are, not through Uri.Builder as in ChartFragment.chartUrl.
        val url = AppSetting.NFCURL + "?uid=" + uid + "&starttime=" + start + "&endtime=" + end +
                "&sign=" + Md5Utils().chartSign(uid, start, end)

        webView = findViewById<WebView>(R.id.webView)!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A wide viewport with overview mode lays the page out at its own width and scales it
            // to fit the screen.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // keeps the chart's own links inside this screen
            webViewClient = WebViewClient()
            loadUrl(url)
        }
    }

    /**
     * The view is destroyed before super.onDestroy, and the field is cleared so the destroyed view
     * is not reached again.
     */
    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
