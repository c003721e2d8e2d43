/*
 * Loads every stored TagInfo record through TagViewModel and shows it as an HTML table in a web
 * view. The query runs on an IO thread, and its result is delivered on the main thread, where it
 * is kept in curveData and rendered. The right toolbar view flips the display order by reversing
 * curveData in place and rebuilding the table. The subscription is held in a CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.eldatec.mvp.ui.activity.assets.tag.rtc

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.tag.TagInfo
import com.eldatec.persistence.tag.TagViewModel
import com.eldatec.persistence.tag.TagViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.weight.LollipopFixedWebView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * NFC 数据表格显示
 */
class NFCTableActivity : BaseActivity<IPresenter>() {

    /**
     * Keeps the order the query returned, reversed in place on each toggle, so two toggles restore
     * the original order.
     */
    private var curveData: MutableList<TagInfo> = ArrayList()
    /**
     * Starts false and is flipped on every toggle; only the value before the flip picks the icon.
     */
    var orderBy = false
    private val disposable = CompositeDisposable()
    private lateinit var viewModelFactory: TagViewModelFactory
    /**
     * viewModels is lazy, so the factory assigned in initData must be set before viewModel is
     * first read.
     */
    private val viewModel by viewModels<TagViewModel> { viewModelFactory }
    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideTagFactory(this)
        //数据库查询所有的标签数据
        disposable.add(viewModel.queryAllTagInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    if (data.isNotEmpty()) {
                        LogUtil.e("数据相等,可以进行按钮点击")
                        // An empty result skips this block, leaving curveData empty and the web
                        // view unloaded, so the sort click does nothing.
                        curveData = data.toMutableList()
                        loadWebView()
                    }
                },
                { e ->
                    LogUtil.e("多条标签数据已失败:$e")
                }
            )
        )
        findViewById<ImageView>(R.id.leftIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.centerTv).text =
            getString(R.string.temperature_measurement_data)
    }
    @OnClick(R.id.rightTv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.rightTv -> {
                if (curveData.isNotEmpty()){
                    showOrderBy(orderBy)
                }
            }
        }
    }
    /**
     * order is the flag value from before the flip: the first click, with false, shows the desc
     * icon and sets orderBy to true; the next click shows asc.
     */
    private fun showOrderBy(order: Boolean) {
        orderBy = !orderBy
        if (order){
            findViewById<ImageView>(R.id.rightTv).setImageDrawable(resources.getDrawable(R.mipmap.asc))
        }else{
            findViewById<ImageView>(R.id.rightTv).setImageDrawable(resources.getDrawable(R.mipmap.desc))
        }
        if (curveData.isNotEmpty()) {
            curveData.reverse()
            // The web view is reloaded and then given fresh HTML built from the reversed list.
            findViewById<LollipopFixedWebView>(R.id.webView).reload()
            loadWebView()
        }
    }

    private fun loadWebView() {
        val tableHtml =StringBuilder()
        // Borders are drawn per cell, with cellspacing 0, so neighbouring cells share single
        // lines.
        tableHtml.append("""<html><head><style>.main-table tr td { padding: 4px 0 } .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } .main-table tr:first-child td:last-child { border: 1px solid #EEE; } .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } .title { font-size: 24px; font-weight: bold; } </style></head<body>""".trimIndent())
        if (curveData.isNotEmpty()) {
            tableHtml.append("""<table class="main-table" cellspacing="0" width="100%"><tr>""")
            // The time header spans two columns to match the two-column time cells in each row.
            tableHtml.append("""<td colspan="1" align="center">${resources.getString(R.string.serial_number1)}</td>""")
            tableHtml.append("""<td colspan="2" align="center">${resources.getString(R.string.time)}</td>""")
            tableHtml.append("""<td colspan="1" align="center">${resources.getString(R.string.temp)}</td>""")
            tableHtml.append("""</tr>""")
            // Serial numbers count from 1 in display order, so after a reversal the first shown
            // row is numbered 1 again.
            var index =0
            curveData.forEach { curveEntity ->
                index++
                val temp =curveEntity.tepStr
                val timeStr =curveEntity.timeStr
                // timeStr is converted with toString before stampToTime turns it into display
                // text.
                val time = DateUtils().stampToTime(timeStr.toString())
                tableHtml.append("""<tr>""")
                tableHtml.append("""<td colspan="1" align="center">${index}</td>""")
                tableHtml.append("""<td colspan="2" align="center">${time}</td>""")
                // Rounds to one decimal using the default locale, e.g. 23.46 becomes "23.5", and
                // some locales use a comma.
                val str = "%.1f".format(temp)
                tableHtml.append("""<td colspan="1" align="center">${str}</td>""")
                tableHtml.append("""</tr>""")
            }
            tableHtml.append("""</table>""")
        }
        tableHtml.append("""</body></html>""")
        // The HTML string is loaded with a null base URL and UTF-8 encoding, replacing the current
        // content.
        findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(null,tableHtml.toString(), "text/html", "utf-8", null)
    }
    override fun onDestroy() {
        // Clearing before super.onDestroy stops a pending query result from touching this
        // activity's views after teardown.
        disposable.clear()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        // Layout containing the webView, leftIv, centerTv and rightTv views used above.
        return R.layout.activity_nfc_table
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
