/*
 * Sets the tab's window to one hour. All loading is done by ChartFragment.
 */
package com.eldatec.mvp.ui.activity.chart.fragment

/**
 * Chart tab for the last hour before the channel's latest data time.
 */
class AnHourChartFragment : ChartFragment() {

    override val hours: Int = 1

    companion object {
        fun newInstance(): AnHourChartFragment = AnHourChartFragment()
    }
}
