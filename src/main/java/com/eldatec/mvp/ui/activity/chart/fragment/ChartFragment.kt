/*
 * Reads serial, title and time from the arguments in initData. On first visibility it computes a
 * window of hours ending at time and calls load. load turns both ends into timestamps, builds the
 * signed address with chartUrl, and either creates the AgentWeb view inside webview_content or
 * reloads the existing one. The AgentWeb instance receives the fragment's resume and pause events
 * and is dropped with the view, so a recreated view builds a new one. Other screens call chartUrl
 * to address the same chart page.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.base.BaseFragment
import com.eldatec.utils.AppSetting
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.weight.LollipopFixedWebView

/**
 * One tab of ChartActivity: the server's chart page for one channel over a time window, shown in a
 * web view. ChartActivity hands every tab the same arguments: "serial" (the channel), "title" and
 * "time", the channel's latest data time ("yyyy-MM-dd HH:mm:ss"). A tab shows the [hours] before
 * that time; the custom tab may replace the window later through [load].
 *
 * The page is loaded on first visibility (onLazyInitView), so only the tabs the user opens load.
 */
abstract class ChartFragment : BaseFragment<IPresenter>() {

    var serial: String? = null
    var title: String? = null
    var time: String? = null

    /**
     * Null until the first load attaches a web view, and again after onDestroyView. load uses it
     * to choose between creating a view and reloading one.
     */
    private var mAgentWeb: AgentWeb? = null

    /** Length of the window shown first, in hours, ending at [time]. */
    protected abstract val hours: Int

    override fun setupFragmentComponent(appComponent: AppComponent) {}

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chart, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            serial = it.getString("serial")
            title = it.getString("title")
            time = it.getString("time")
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A channel that never reported has no latest time; the window then ends now.
        val end = if (time.isNullOrEmpty()) DateUtils().nowAccurateTime else time!!
        load(DateUtils().hourseRollTime(end, hours), end)
    }

    /**
     * Shows the chart from start to end (both "yyyy-MM-dd HH:mm:ss"); the first call puts the web
     * view into the layout, later calls load the new window into the same view.
     */
    protected fun load(start: String, end: String) {
        val url = chartUrl(serial, title, DateUtils().timeStamp(start), DateUtils().timeStamp(end))
        // Logs the address with the sign parameter and everything after it cut off.
        LogUtil.e("chart url:" + url.substringBefore("&sign"))
        val web = mAgentWeb
        // A view already exists, so it is reloaded in place instead of adding a second web view to
        // the layout.
        if (web != null) {
            web.webCreator.webView.loadUrl(url)
            return
        }
        // With no view, before onCreateView or after onDestroyView, nothing is loaded and
        // mAgentWeb stays null, so the next call tries again.
        val parent = view?.findViewById<LinearLayout>(R.id.webview_content) ?: return
        mAgentWeb = AgentWeb.with(_mActivity)
            .setAgentWebParent(
                parent,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ).useDefaultIndicator()
            .setWebView(LollipopFixedWebView(_mActivity))
            .createAgentWeb()
            .ready()
            .go(url)
    }

    /**
     * Each lifecycle call is forwarded only once a web view exists; the ?. skips it otherwise. The
     * web view is resumed and paused before the fragment's own handling.
     */
    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    /**
     * Dropping the instance with the view means load builds a fresh web view if the fragment's
     * view is created again.
     */
    override fun onDestroyView() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The chart page address (AppSetting.ChatURL) for one channel between two Unix times in
         * seconds, signed with Md5Utils.chartSign over serial, start time and end time.
         */
        fun chartUrl(serial: String?, title: String?, startStamp: String, endStamp: String): String {
            // A null serial is both sent and signed as an empty value.
            val channel = serial ?: ""
            // Uri.Builder encodes each parameter, so a title with spaces or Chinese characters
            // reaches the page intact. The sign covers serial, starttime and endtime only; title
            // is not signed. Each signed value is the same text as the parameter sent.
            return Uri.parse(AppSetting.ChatURL).buildUpon()
                .appendQueryParameter("serial", channel)
                .appendQueryParameter("title", title ?: "")
                .appendQueryParameter("starttime", startStamp)
                .appendQueryParameter("endtime", endStamp)
                .appendQueryParameter("sign", Md5Utils().chartSign(channel, startStamp, endStamp))
                .build()
                .toString()
        }
    }
}
