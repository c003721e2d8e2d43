/*
 * Reads the channel and span from the intent, replaces a missing or zero end with the current
 * timestamp, and loads the signed address from ChartFragment.chartUrl into an AgentWeb view. The
 * print menu item forwards the same serial and span to WayBillPrintActivity. The AgentWeb instance
 * is created in initData and then receives back-key events and the pause, resume and destroy
 * events. Every later callback therefore relies on initData having run.
 */
package com.eldatec.mvp.ui.activity.waybill.print

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.just.agentweb.AgentWeb
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.chart.fragment.ChartFragment
import com.eldatec.utils.DateUtils
import com.eldatec.weight.LollipopFixedWebView

import org.jetbrains.anko.startActivity

/**
 * 运单测点曲线: the chart of one waybill sensor over the span it served the waybill, opened from a
 * device row of WayBillInfoActivity with "mainserial", "serial" and the span "start"/"end" (Unix
 * seconds as text; an end of 0 means the waybill is still running, so the chart runs to now).
 * The print menu opens WayBillPrintActivity for the same channel and span.
 */
class WayBillChatActivity : BaseActivity<IPresenter>() {

    /**
     * mainserial goes to chartUrl as the title parameter, not as the channel.
     */
    var mainserial: String? = null
    var serial: String? = null
    var start: String? = null
    var end: String? = null
    /**
     * Set at the end of initData. The key and lifecycle overrides assume it is set and would throw
     * if reached earlier.
     */
    private lateinit var mAgentWeb: AgentWeb

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_chat
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mainserial = it.getString("mainserial")
            serial = it.getString("serial")
            start = it.getString("start")
            end = it.getString("end")
        }
        // For example, an end of "0" becomes DateUtils().timestamp, so the chart runs from start
        // to the moment the screen opened. Reopening the screen moves the end again.
        if (end.isNullOrEmpty() || end == "0") {
            end = DateUtils().timestamp
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // serial.toString() shows the text null when the extra is missing.
        findViewById<TextView>(R.id.toolbarTitle).text = serial.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // A missing start is sent as an empty value. end cannot be null here, because the step
        // above fills it when empty.
        val url = ChartFragment.chartUrl(serial, mainserial, start ?: "", end!!)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.webview_content),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ).useDefaultIndicator()
            .setWebView(LollipopFixedWebView(this))
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right item is shown, as the print action, as on ChartActivity.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_print)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Printing needs a start. Without one, the item opens nothing and falls through to the
        // default handling.
        if (item.itemId == R.id.menuRight && !start.isNullOrEmpty()) {
            // WayBillPrintActivity takes the span as Unix seconds and shows it with stampToTime.
            startActivity<WayBillPrintActivity>(
                "serial" to serial,
                "printStart" to start,
                "printEnd" to end)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Key events go to AgentWeb first. Only those it does not handle reach the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The web view is paused and resumed before the activity's own handling, and destroyed before
     * super.onDestroy.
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
}
