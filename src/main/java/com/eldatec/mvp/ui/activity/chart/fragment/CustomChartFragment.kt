/*
 * Holds a range chosen before first visibility and loads it at that point; otherwise it falls back
 * to the base one-hour window. Once the tab has been shown, each later event reloads the existing
 * web view directly.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

import android.os.Bundle

import com.eldatec.app.event.ChartSelectTimeEvent

import org.greenrobot.eventbus.Subscribe

/**
 * The custom-range chart tab. Selecting it makes ChartActivity open ChartTimeSelectActivity; the
 * range chosen there arrives as ChartSelectTimeEvent and is shown here. Until then the tab shows
 * the picker's default, the hour before the latest data time.
 */
class CustomChartFragment : ChartFragment() {

    override val hours: Int = 1

    /** A range chosen before this tab's page was first shown; loaded on first visibility. */
    private var pendingStart: String? = null
    private var pendingEnd: String? = null
    /**
     * Set on first visibility. After that, events load at once instead of being held.
     */
    private var shown = false

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        shown = true
        val start = pendingStart
        val end = pendingEnd
        // A range held from an event replaces the default window, so the tab opens on the chosen
        // range.
        if (start != null && end != null) {
            load(start, end)
        } else {
            super.onLazyInitView(savedInstanceState)
        }
    }

    @Subscribe
    fun settingEvent(event: ChartSelectTimeEvent) {
        // Empty times leave the current range, as ChartActivity does for printing.
        if (event.starTime == "" || event.endTime == "") return
        // Before the first show, a later event overwrites an earlier held range, so only the last
        // one is loaded.
        if (shown) {
            load(event.starTime, event.endTime)
        } else {
            pendingStart = event.starTime
            pendingEnd = event.endTime
        }
    }

    companion object {
        fun newInstance(): CustomChartFragment = CustomChartFragment()
    }
}
