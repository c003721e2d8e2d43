/*
 * Shows the stored C100B temperature and humidity readings as a Highcharts line chart inside a
 * WebView. initData reads the alarm limits and company code from the intent extras and takes the
 * first list emitted by queryAllDataSource. It sorts that list by timestamp, turns each record
 * into time/value points in two lists, then configures the WebView and loads the local chart page.
 * When the page finishes loading, onPageFinished builds a script from the point lists, limits and
 * companyCode and evaluates it. The order matters because the script reads those fields only at
 * that moment, so they must already be filled.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.AssetsBlueCurveResponse
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.utils.LogUtil
import com.eldatec.weight.LollipopFixedWebView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_blue_curve.*

/**
 * C100B蓝牙设备温湿度数据曲线页面
 */
class AssetsBlueCurveActivity : BaseActivity<IPresenter>() {
    // Assigned at the start of initData. It must be set before viewModel is first read, or the
    // lazy delegate below would read an uninitialised lateinit and throw.
    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    // Temperature points in ascending time order, filled in initData from the sorted records. The
    // list's toString is pasted into the chart script as the series data, so the script receives
    // each AssetsBlueCurveResponse's toString inside brackets.
    private val temChartList = arrayListOf<AssetsBlueCurveResponse>()
    // Humidity points built alongside temChartList with the same times; only the script for
    // companyCode 434A or 4348 draws them.
    private val humChartList = arrayListOf<AssetsBlueCurveResponse>()
    // Raw limit strings from the intent extras; they stay null when the extras or the key are
    // absent.
    private var upperLimit: String? = null
    private var lowerLimit: String? = null
    // Pasted unquoted into the chart script as the upper limit. It holds either the raw upper
    // limit or the word undefined, so JavaScript gets its undefined value and draws no upper line;
    // an upper limit of "8" arrives as the number 8.
    var maxTep: String = ""
    // Same rule as maxTep, for the lower limit.
    var minTep: String = ""
    // Compared in onPageFinished to pick between the two chart scripts.
    private var companyCode: String? = null

    // Created lazily on first access, which happens in initData after viewModelFactory has been
    // assigned.
    private val viewModel: C100BBlueViewModel by viewModels {
        viewModelFactory
    }
    // Holds the single query subscription; the subscriber clears it as soon as the first result
    // arrives.
    private val disposable = CompositeDisposable()
    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)
        // The blank built-in title leaves toolbarTitle as the only visible heading; the navigation
        // icon just closes the screen.
        toolbar.title = ""
        toolbarTitle.text = "数据曲线"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Missing extras leave all three fields null. The limits then become undefined and the
        // temperature-only chart is chosen.
        intent.extras?.let {
            upperLimit = it.getString("upperLimit")
            lowerLimit = it.getString("lowerLimit")
            companyCode = it.getString("companyCode")
        }
        // isNullOrEmpty also covers an empty string, so an extra of "" is treated like a missing
        // limit.
        maxTep = if (upperLimit.isNullOrEmpty()) "undefined" else upperLimit!!
        minTep = if (lowerLimit.isNullOrEmpty()) "undefined" else lowerLimit!!
        // subscribeOn requests the io scheduler for the query, and observeOn moves the subscriber
        // onto the main thread, which it needs because it touches the WebView. toMutableList gives
        // a list that sortBy can reorder in place.
        disposable.add(
            viewModel.queryAllDataSource()
                .subscribeOn(Schedulers.io())
                .map { it.toMutableList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loads ->
                    disposable.clear()
                    // The clear just above has already disposed this subscription, so later
                    // emissions are not handled and the lists are filled once. An empty list skips
                    // everything below, and the WebView then loads no page.
                    if (loads.isNotEmpty()) {
                        LogUtil.e("数据大小:${loads.size}")
                        // A single record needs no sorting. Otherwise records are put in ascending
                        // numeric timestamp order, which a Highcharts line series expects; a null
                        // or non-numeric timestamp throws here.
                        if (loads.size > 1) {
                            //根据时间戳排序
                            loads.sortBy {
                                it.timeStamp!!.toLong()
                            }
                        }
                        // Each record adds one point to each list, with the same time. The
                        // timestamp is treated as seconds and multiplied by 1000 because the
                        // datetime axis works in milliseconds: 1600000000 becomes 1600000000000. A
                        // null temperature or humidity makes the !! throw.
                        loads.forEach {
                            val time = it.timeStamp!!.toLong() * 1000
                            val temperature = it.temperature!!
                            val humidity = it.humidity!!
                            temChartList.add(AssetsBlueCurveResponse(time, temperature.toFloat()))
                            humChartList.add(AssetsBlueCurveResponse(time, humidity.toFloat()))
                        }
                        LogUtil.e("temChartList:${temChartList.size}")
                        LogUtil.e("humChartList:${humChartList.size}")
                        // 设置WebView属性，能够执行Javascript脚本
                        val settings = webView.settings
                        // The page is loaded from a file URL and the chart is drawn by injected
                        // script. JavaScript is therefore switched on, together with file,
                        // content, DOM storage and database access.
                        settings.let {
                            it.allowFileAccess = true
                            it.allowContentAccess = true
                            it.domStorageEnabled = true
                            it.javaScriptEnabled = true
                            it.databaseEnabled = true
                        }
                        // The client is attached before loadUrl so that its onPageFinished sees
                        // this load and injects the chart script.
                        webView.webViewClient = webViewClient
                        // Console messages are only passed on to the default handling.
                        webView.webChromeClient = object : WebChromeClient() {
                            override fun onConsoleMessage(
                                message: String?,
                                lineNumber: Int,
                                sourceID: String?
                            ) {
                                super.onConsoleMessage(message, lineNumber, sourceID)
                            }
                        }
                        // The injected script expects this page to provide Highcharts and an
                        // element with id chart-box.
                        webView?.loadUrl("file:///android_asset/chart.html")
                    }
                    // Logged after each handled result, whether or not the list was empty.
                    LogUtil.e("C100B蓝牙原始数据已删除")
                }, { error ->
                    LogUtil.e("C100B蓝牙原始数据已删除数据错误:${error}")
                })
        )
    }

    // Supplies the layout holding toolbar, toolbarTitle and webView, which the synthetic
    // properties used in initData resolve against.
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_blue_curve
    }

    // Left empty because this screen takes its view model factory from Injection in initData.
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    // Built once at construction. companyCode, the point lists and the limit strings are read only
    // when onPageFinished runs, after initData has filled them.
    var webViewClient: WebViewClient = object : WebViewClient() {
        // Chooses one of two script texts by companyCode, with the Kotlin values pasted in as
        // JavaScript source, and runs it in the finished page. Both scripts set useUTC to false,
        // so point times are shown in the device's local time zone.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // For 434A and 4348 the chart has two stacked panes: temperature on top (top 0%,
            // height 47%) and humidity below on a fixed 0 to 100 axis, with fixed Chinese labels
            // and no legend. Other codes get a temperature-only chart with a legend and labels
            // from string resources. In both, generateYOptions draws a dashed red line for each
            // numeric limit and widens the soft axis range around it. A limit passed as undefined
            // draws no line and leaves that soft bound as NaN.
            val evaluateJs = if (companyCode == "434A" || companyCode == "4348") {
                """Highcharts.setOptions({
              global: {
                useUTC: false
              }
            })
            let chart = new Highcharts.chart('chart-box', {
              credits: {
                enabled: false,
              },
              title: {
                text: '',
              },
              legend: {
                enabled: false
              },
              plotOptions: {
                line: {
                  dataGrouping: {
                    enabled: false,
                    dateTimeLabelFormats: {
                      millisecond: ['%Y-%m-%d, %H:%M:%S.%L', '%Y-%m-%d, %H:%M:%S.%L', ' - %H:%M:%S.%L'],
                      second: ['%Y-%m-%d, %H:%M:%S', '%Y-%m-%d, %H:%M:%S', ' - %H:%M:%S'],
                      minute: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],
                      hour: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],
                      day: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],
                      week: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],
                      month: ['%Y-%m', '%m', ' - %m'],
                      year: ['%Y', '%Y', '-%Y']
                    }
                  }
                }
              },
              tooltip: {
                shared: true,
                split: false,
                xDateFormat: '%Y-%m-%d %H:%M:%S',
                dateTimeLabelFormats: {
                  second: '%Y-%m-%d<br/>%H:%M:%S',
                  minute: '%Y-%m-%d<br/>%H:%M',
                  hour: '%Y-%m-%d<br/>%H:%M',
                  day: '%Y<br/>%m-%d',
                  week: '%Y<br/>%m-%d',
                  month: '%Y-%m',
                  year: '%Y'
                },
                borderColor: '#B0BEC5',
                valueDecimals: 1
              },
              xAxis: {
                type: 'datetime',
                dateTimeLabelFormats: {
                  second: '%Y-%m-%d<br/>%H:%M:%S',
                  minute: '%Y-%m-%d<br/>%H:%M',
                  hour: '%Y-%m-%d<br/>%H:%M',
                  day: '%Y<br/>%m-%d',
                  week: '%Y<br/>%m-%d',
                  month: '%Y-%m',
                  year: '%Y'
                }
              },
              series: [{
                type: 'line',
                name: '温度',
                color: '#2196F3',
                tooltip: {
                  valueSuffix: '℃',
                  valueDecimals: 1,
                },
                marker: {
                  enabled: false
                },
                data: $temChartList,
                yAxis: 0,
              }, {
                type: 'line',
                name: '湿度',
                color: '#4CAF50',
                tooltip: {
                  valueSuffix: '%RH',
                  valueDecimals: 1,
                },
                marker: {
                  enabled: false
                },
                data: $humChartList,
                yAxis: 1,
              }],
              yAxis: generateYOptions($minTep,$maxTep)
            })

            function generateYOptions(minTemperature, maxTemperature) {
              let yInterval = 1
              let minT = undefined
              let maxT = undefined
              if (minTemperature !== undefined && typeof minTemperature === 'number') {
                minT = minTemperature
              }
              if (maxTemperature !== undefined && typeof maxTemperature === 'number') {
                maxT = maxTemperature
              }
              
              if (( $maxTep - $minTep) / 10 > 1) {
                yInterval = ( $maxTep-$minTep) / 10
              }
            
              let tempLineOption = {
                lines: [],
                range: {min: minT, max: maxT},
              }
              if (minT !== undefined) {
                tempLineOption.lines.push({
                  value: minT,
                  width: 1,
                  color: '#F44336',
                  dashStyle: 'dash',
                  zIndex: 990,
                  label: {
                    text: '温度下限: ' + minT + '℃',
                    style: {
                      color: '#F44336',
                      fontWeight: 'bold'
                    },
                    x: 0,
                    y: 12,
                  }
                })
              }
              if (maxT !== undefined) {
                tempLineOption.lines.push({
                  value: maxT,
                  width: 1,
                  color: '#F44336',
                  dashStyle: 'dash',
                  zIndex: 990,
                  label: {
                    text: '温度上限: ' + maxT + '℃',
                    style: {
                      color: '#F44336',
                      fontWeight: 'bold'
                    },
                    x: 0,
                    y: -6,
                  }
                })
              }
              let tempOptions = {
                title: {
                  text: '温度'
                },
                labels: {
                  format: '{value}',
                  x: 0
                },
                tickPixelInterval: 50,
                tickInterval: 0.5,
                minTickInterval: 0.2,
                plotLines: tempLineOption.lines,
                lineWidth: 1,
                showEmpty: false,
                top: '0%',
                height: '47%',
                // tickInterval: yInterval,
                softMax: maxT + yInterval,
                softMin: minT - yInterval,
              }
              if (tempLineOption.range.min !== undefined && tempOptions.softMin > tempLineOption.range.min - 1) {
                tempOptions.softMin = tempLineOption.range.min - 1
                if (tempOptions.softMax < tempLineOption.range.max + 1) {
                  tempOptions.softMax = tempLineOption.range.max + 1
                }
              }
              if (tempLineOption.range.max !== undefined && tempOptions.softMax < tempLineOption.range.max + 1) {
                tempOptions.softMax = tempLineOption.range.max + 1
              }
              let humidityOptions = {
                opposite: true,
                title: {
                  text: '湿度'
                },
                labels: {
                  format: '{value}',
                  x: 0
                },
                tickPixelInterval: 50,
                min: 0,
                max: 100,
                lineWidth: 1,
                showEmpty: false,
                top: '53%',
                height: '47%',
              }
              return [tempOptions, humidityOptions]
            }"""
            } else {
                """ Highcharts.setOptions({
        global: {
            useUTC: false
        }
    })
    let chart = new Highcharts.chart('chart-box', {
        credits: {
            enabled: false,
        },
        title: {
            text: '',
        },
        legend: {
            align: 'center',
            verticalAlign: 'top',
        },
        plotOptions: {
            line: {
                dataGrouping: {
                    enabled: false,
                    dateTimeLabelFormats: {
                        millisecond: ['%Y-%m-%d, %H:%M:%S.%L', '%Y-%m-%d, %H:%M:%S.%L', ' - %H:%M:%S.%L'],
                        second: ['%Y-%m-%d, %H:%M:%S', '%Y-%m-%d, %H:%M:%S', ' - %H:%M:%S'],
                        minute: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],
                        hour: ['%Y-%m-%d, %H:%M', '%Y-%m-%d, %H:%M', ' - %H:%M'],
                        day: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],
                        week: ['%Y-%m-%d', '%Y-%m-%d', ' - %Y-%m-%d'],
                        month: ['%Y-%m', '%m', ' - %m'],
                        year: ['%Y', '%Y', '-%Y']
                    }
                }
            }
        },
        tooltip: {
            shared: true,
            split: false,
            xDateFormat: '%Y-%m-%d %H:%M:%S',
            dateTimeLabelFormats: {
                second: '%Y-%m-%d<br/>%H:%M:%S',
                minute: '%Y-%m-%d<br/>%H:%M',
                hour: '%Y-%m-%d<br/>%H:%M',
                day: '%Y<br/>%m-%d',
                week: '%Y<br/>%m-%d',
                month: '%Y-%m',
                year: '%Y'
            },
            borderColor: '#B0BEC5',
            valueDecimals: 1
        },
        xAxis: {
            type: 'datetime',
            dateTimeLabelFormats: {
                second: '%Y-%m-%d<br/>%H:%M:%S',
                minute: '%Y-%m-%d<br/>%H:%M',
                hour: '%Y-%m-%d<br/>%H:%M',
                day: '%Y<br/>%m-%d',
                week: '%Y<br/>%m-%d',
                month: '%Y-%m',
                year: '%Y'
            }
        },
        series: [{
            type: 'line',
            name: '${resources.getString(R.string.temp)}',
            color: '#2196F3',
            tooltip: {
                valueSuffix: '℃',
                valueDecimals: 1,
            },
            marker: {
                enabled: false
            },
            data: $temChartList,
        },
        ],
        yAxis: generateYOptions($minTep,$maxTep)
    })
    function generateYOptions(minTemperature, maxTemperature) {
        let yInterval = 3
        let minT = undefined
        let maxT = undefined
        if (minTemperature !== undefined && typeof minTemperature === 'number') {
            minT = minTemperature
        }
        if (maxTemperature !== undefined && typeof maxTemperature === 'number') {
            maxT = maxTemperature
        }

        if ((maxTemperature - minTemperature) / 10 > 1) {
            yInterval = (maxTemperature - minTemperature) / 10
        }

        let tempLineOption = {
            lines: [],
            range: {min: minT, max: maxT},
        }
        if (minT !== undefined) {
            tempLineOption.lines.push({
                value: minT,
                width: 1,
                color: '#F44336',
                dashStyle: 'dash',
                zIndex: 990,
                label: {
                    text: '${resources.getString(R.string.lower_temperature_limit)}: ' + minT+ ' ℃',
                    style: {
                        color: '#F44336',
                        fontWeight: 'bold'
                    },
                    x: 0,
                    y: 12,
                }
            })
        }
        if (maxT !== undefined) {
            tempLineOption.lines.push({
                value: maxT,
                width: 1,
                color: '#F44336',
                dashStyle: 'dash',
                zIndex: 990,
                label: {
                   text: '${resources.getString(R.string.upper_temperature_limit)}: ' + maxT + ' ℃',
                    style: {
                        color: '#F44336',
                        fontWeight: 'bold'
                    },
                    x: 0,
                    y: -6,
                }
            })
        }
        let tempOptions = {
            title: {
                text: '${resources.getString(R.string.temperature)}' ,  
            },
            labels: {
                format: '{value}',
                x: 0
            },
            //                                    tickPixelInterval: 50,
            //                      /              tickInterval: 0.5,
            //                                    minTickInterval: 0.2,
            plotLines: tempLineOption.lines,
            lineWidth:1,
            showEmpty: false,
             tickInterval: yInterval,
            softMax: maxT + yInterval,
            softMin: minT - yInterval,
        }
        if (tempLineOption.range.min !== undefined && tempOptions.softMin > tempLineOption.range.min - 1) {
            tempOptions.softMin = tempLineOption.range.min - 1
            if (tempOptions.softMax < tempLineOption.range.max + 1) {
                tempOptions.softMax = tempLineOption.range.max + 1
            }
        }
        if (tempLineOption.range.max !== undefined && tempOptions.softMax < tempLineOption.range.max + 1) {
            tempOptions.softMax = tempLineOption.range.max + 1
        }
        return [tempOptions]
    }"""
            }
            // Limits 2 and 8 give a span of 0.6 per tenth, which is not above 1, so yInterval
            // stays 1 in the first script (soft range 1 to 9) and 3 in the second (soft range -1
            // to 11, ticks every 3). Limits -20 and 30 give 5 in both scripts, so the soft range
            // is -25 to 35. The result of the script is ignored by the empty callback.
            webView.evaluateJavascript(evaluateJs) { }
        }
    }
}
