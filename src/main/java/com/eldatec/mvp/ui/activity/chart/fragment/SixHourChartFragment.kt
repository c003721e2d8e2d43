/*
 * Sets the tab's window to 6 hours. Loading and the web view come from ChartFragment.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

/**
 * Chart tab for the last 6 hours before the channel's latest data time.
 */
class SixHourChartFragment : ChartFragment() {

    override val hours: Int = 6

    companion object {
        fun newInstance(): SixHourChartFragment = SixHourChartFragment()
    }
}
