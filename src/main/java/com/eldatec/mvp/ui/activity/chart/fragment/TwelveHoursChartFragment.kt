/*
 * Sets the tab's window to 12 hours. Loading and the web view come from ChartFragment itself.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

/**
 * Chart tab for the last 12 hours before the channel's latest data time.
 */
class TwelveHoursChartFragment : ChartFragment() {

    override val hours: Int = 12

    companion object {
        fun newInstance(): TwelveHoursChartFragment = TwelveHoursChartFragment()
    }
}
