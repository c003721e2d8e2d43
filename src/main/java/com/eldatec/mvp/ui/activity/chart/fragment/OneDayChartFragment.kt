/*
 * Sets the tab's window to 24 hours. Loading and the web view come from ChartFragment.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

/**
 * Chart tab for the last 24 hours before the channel's latest data time.
 */
class OneDayChartFragment : ChartFragment() {

    override val hours: Int = 24

    companion object {
        fun newInstance(): OneDayChartFragment = OneDayChartFragment()
    }
}
