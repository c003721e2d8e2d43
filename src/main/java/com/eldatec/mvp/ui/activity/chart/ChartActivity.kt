/*
 * Hosts five chart pages for one device: one, six, twelve and twenty-four hour windows plus a
 * custom range. It also opens a print screen for the window currently shown. initData reads
 * serial, title and time from the intent, gives every fragment the same Bundle, and binds a tab
 * strip built from mDataList to the pager. Selecting the fifth page opens ChartTimeSelectActivity;
 * a delivered ChartSelectTimeEvent stores the picked range, and a ChartSelectCancleEvent moves
 * back to the first page. The print menu item derives fixed-window ranges from time and reuses the
 * stored range for the custom page.
 */
package com.eldatec.mvp.ui.activity.chart

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.ChartSelectCancleEvent
import com.eldatec.app.event.ChartSelectTimeEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.chart.fragment.AnHourChartFragment
import com.eldatec.mvp.ui.activity.chart.fragment.CustomChartFragment
import com.eldatec.mvp.ui.activity.chart.fragment.OneDayChartFragment
import com.eldatec.mvp.ui.activity.chart.fragment.SixHourChartFragment
import com.eldatec.mvp.ui.activity.chart.fragment.TwelveHoursChartFragment
import com.eldatec.mvp.ui.activity.print.single.SinglePrintActivity
import com.eldatec.mvp.ui.adapter.ViewPagerAdapter
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.NoSlideViewPager
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.activity_chart.*

import me.yokeyword.fragmentation.SupportFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class ChartActivity : BaseActivity<IPresenter>() {

    /**
     * Built in initData over fragments; it stays null until initData runs.
     */
    internal var pagerAdapter: ViewPagerAdapter? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_chart

    override fun setupActivityComponent(appComponent: AppComponent) {}

    /**
     * Tab titles in page order: index i labels fragments[i], so both lists must keep the same
     * five-entry order.
     */
    lateinit var mDataList: List<String>
    var fragments = mutableListOf<SupportFragment>()
    /**
     * Range sent to SinglePrintActivity. Each print of a fixed window overwrites it, so the custom
     * page prints the last range picked or, if none, the range left by the last fixed-window
     * print.
     */
    var printStartTime: String? = null
    var printEndTime: String? = null
    /**
     * These start as empty strings, but Bundle.getString returns null for a missing key, so each
     * can become null once extras exist.
     */
    var serial: String? = ""
    var title: String? = ""
    var time: String? = ""


    /**
     * Must fill mDataList before the navigator adapter reads it, and must fill fragments before
     * the pager adapter is created.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mDataList = mutableListOf(resources.getString(R.string.one_hour),
            resources.getString(R.string.six_hour),
            resources.getString(R.string.twelve_hour),
            resources.getString(R.string.one_day),
            resources.getString(R.string.custom))
        val itemBundle = intent.extras
        if (itemBundle != null) {
            serial = itemBundle.getString("serial")
            title = itemBundle.getString("title")
            time = itemBundle.getString("time")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        // A null serial renders here as the text "null" through toString().
        toolbarTitle.text = serial.toString()
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // A single Bundle instance serves as the arguments of all five fragments, so each receives
        // the same serial, title and time.
        val bundle: Bundle = Bundle()
        bundle.putString("serial", serial)
        bundle.putString("title", title)
        bundle.putString("time", time)
        // The order of these adds fixes page indices 0 to 4, which onPageSelected and
        // onOptionsItemSelected match on.
        fragments.add(AnHourChartFragment.newInstance().apply {
            arguments = bundle
        })
        fragments.add(SixHourChartFragment.newInstance().apply {
            arguments = bundle
        })
        fragments.add(TwelveHoursChartFragment.newInstance().apply {
            arguments = bundle
        })
        fragments.add(OneDayChartFragment.newInstance().apply {
            arguments = bundle
        })
        fragments.add(CustomChartFragment.newInstance().apply {
            arguments = bundle
        })

        viewpager_linear.setBackgroundColor(SettingUtil.getColor(this))
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // Tab clicks below change pages with setCurrentItem(index, false), which skips the
        // smooth-scroll animation.
        view_pager.apply {
            adapter = pagerAdapter
            setNoScroll(true)
        }
        val commonNavigator = CommonNavigator(this)
        // Creates one tab per mDataList entry. Normal and selected colors are both white, so the
        // line indicator is what marks the current tab.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = mDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.WHITE
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index, false)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed lineWidth of 30dp, whatever the
                // tab's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.WHITE)
                return indicator
            }
        }

        magic_indicator.navigator = commonNavigator

        // Forwards the pager's scroll and selection callbacks to the indicator, so the tab strip
        // follows the current page.
        ViewPagerHelper.bind(magic_indicator, view_pager)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // Only the custom page (index 4) reacts. Each change onto it opens the range picker
            // with the current time, while staying on page 4 fires nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    4 -> {
                        startActivity<ChartTimeSelectActivity>("time" to time)
                    }

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }


    /**
     * Hides the left item and shows only the right item, with a print icon.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_print)
        return true
    }


    /**
     * Acts only on menuRight. For pages 0 to 3, the end is time and the start is time rolled back
     * 1, 6, 12 or 24 hours by hourseRollTime. time must be non-null here because of time!!.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.menuRight -> {
                view_pager.apply {
                    when (currentItem) {

                        0 -> {
                            // Page 0 covers one hour: for example, if time is 10:00, the range
                            // sent is roughly 09:00 to 10:00, depending on hourseRollTime's
                            // format.
                            printStartTime = DateUtils().hourseRollTime(time!!, 1)
                            printEndTime = time
                            // If either end is null or empty, nothing opens and no message is
                            // shown.
                            if (!printStartTime.isNullOrEmpty() && printStartTime != "") {
                                if (!printEndTime.isNullOrEmpty() && printEndTime != "") {
                                    LogUtil.e("currentItem:${currentItem}")
                                    LogUtil.e("printStartTime:${printStartTime}")
                                    LogUtil.e("printEndTime:${printEndTime}")
                                    startActivity<SinglePrintActivity>(
                                        "serial" to serial,
                                        "title" to title,
                                        "printStart" to printStartTime,
                                        "printEnd" to printEndTime)
                                }
                            }

                        }
                        1 -> {
                            // Same flow as page 0 with a six-hour window.
                            printStartTime = DateUtils().hourseRollTime(time!!, 6)
                            printEndTime = time
                            if (!printStartTime.isNullOrEmpty() && printStartTime != "") {
                                if (!printEndTime.isNullOrEmpty() && printEndTime != "") {
                                    LogUtil.e("currentItem:${currentItem}")
                                    LogUtil.e("printStartTime:${printStartTime}")
                                    LogUtil.e("printEndTime:${printEndTime}")
                                    startActivity<SinglePrintActivity>(
                                        "serial" to serial,
                                        "title" to title,
                                        "printStart" to printStartTime,
                                        "printEnd" to printEndTime)
                                }
                            }

                        }
                        2 -> {
                            // Same flow with a twelve-hour window.
                            printStartTime = DateUtils().hourseRollTime(time!!, 12)
                            printEndTime = time
                            if (!printStartTime.isNullOrEmpty() && printStartTime != "") {
                                if (!printEndTime.isNullOrEmpty() && printEndTime != "") {
                                    LogUtil.e("currentItem:${currentItem}")
                                    LogUtil.e("printStartTime:${printStartTime}")
                                    LogUtil.e("printEndTime:${printEndTime}")
                                    startActivity<SinglePrintActivity>(
                                        "serial" to serial,
                                        "title" to title,
                                        "printStart" to printStartTime,
                                        "printEnd" to printEndTime)
                                }
                            }

                        }
                        3 -> {
                            // Same flow with a twenty-four hour window; unlike pages 0 to 2, this
                            // case logs nothing.
                            printStartTime = DateUtils().hourseRollTime(time!!, 24)
                            printEndTime = time
                            if (!printStartTime.isNullOrEmpty() && printStartTime != "") {
                                if (!printEndTime.isNullOrEmpty() && printEndTime != "") {
                                    startActivity<SinglePrintActivity>(
                                        "serial" to serial,
                                        "title" to title,
                                        "printStart" to printStartTime,
                                        "printEnd" to printEndTime)
                                }
                            }


                        }
                        // Custom page: nothing is computed. It prints whatever printStartTime and
                        // printEndTime already hold, normally set by the ChartSelectTimeEvent
                        // handler.
                        4 -> {
                            if (!printStartTime.isNullOrEmpty() && printStartTime != "") {
                                if (!printEndTime.isNullOrEmpty() && printEndTime != "") {
                                    startActivity<SinglePrintActivity>(
                                        "serial" to serial,
                                        "title" to title,
                                        "printStart" to printStartTime,
                                        "printEnd" to printEndTime)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every item, including a handled menuRight, falls through to the base class, which
        // decides the return value.
        return super.onOptionsItemSelected(item)

    }

    /**
     * Runs when a ChartSelectCancleEvent is delivered and returns to the one-hour page. Since that
     * page is index 0, onPageSelected does not reopen the picker.
     */
    @Subscribe
    fun settingEvent(event: ChartSelectCancleEvent) {
        view_pager.setCurrentItem(0)

    }

    /**
     * Stores a picked custom range only when both ends differ from ""; otherwise the previously
     * stored range stays in place for page 4's print.
     */
    @Subscribe
    fun settingEvent(event: ChartSelectTimeEvent) {
        var starTime = event.starTime
        var endTime = event.endTime
        if (starTime != "" && endTime != "") {
            printStartTime = starTime
            printEndTime = endTime
        }


    }


}
