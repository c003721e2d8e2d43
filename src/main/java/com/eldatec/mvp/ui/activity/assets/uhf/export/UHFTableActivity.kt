/*
 * Loads every stored tag record once on a background thread and shows them as an HTML table in a
 * web view, with a serial number, a converted time and a one-decimal temperature per row. The
 * query result is kept in curveData, and the page is rebuilt from that list each time. The right
 * toolbar control does nothing until a non-empty result has arrived; after that, each tap reverses
 * the list and redraws the table. The subscription lives in a composite disposable that is cleared
 * in onDestroy.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.export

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

class UHFTableActivity :BaseActivity<IPresenter>(){
     /**
      * Holds the rows in display order; it is replaced by the query result and reversed in place
      * when the order is toggled.
      */
     private var curveData : MutableList<TagInfo> = ArrayList()
     /**
      * Order state read before each toggle: false on the first tap selects the desc icon, and the
      * value is then flipped to true.
      */
     var orderBy : Boolean = false
     private lateinit var viewModelFactory: TagViewModelFactory
     /**
      * The factory lambda runs on first access of viewModel, so viewModelFactory must be assigned
      * before that.
      */
     private val viewModel by viewModels<TagViewModel> { viewModelFactory }
     private val disposable = CompositeDisposable()

     override fun setupActivityComponent(appComponent: AppComponent) {
     }

     override fun initView(savedInstanceState: Bundle?): Int {
          return R.layout.activity_uhf_table
     }

     override fun initData(savedInstanceState: Bundle?) {
          // This assignment must come before viewModel.queryAllTagInfo(); otherwise the lazy
          // delegate reads an uninitialised lateinit and throws.
          viewModelFactory = Injection.provideTagFactory(this)
          disposable.add(viewModel.queryAllTagInfo()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe({ list ->
                       if (list.isNotEmpty()) {
                            LogUtil.e("数据相等,可以进行按钮点击")
                            // An empty result leaves curveData empty and the web view unloaded, so
                            // the sort button stays inert.
                            curveData = list.toMutableList()
                            loadWebView()
                       }
                  }) { t -> LogUtil.e("多条标签数据已失败:${t}") })

          findViewById<ImageView>(R.id.leftIv).setOnClickListener { finish() }
          findViewById<TextView>(R.id.centerTv).text = resources.getString(R.string.temperature_measurement_data)
     }

     @OnClick(R.id.rightTv)
     fun onViewClicked(view: View) {
          when( view.id){
               R.id.rightTv ->{
                    // Ignores taps until data is present.
                    if (curveData.isNotEmpty()){
                         showOrderBy(orderBy)
                    }
               }
          }
     }

     /**
      * flag is the order before the toggle; for example, false shows the desc icon and reverses
      * the list, leaving orderBy true.
      */
     private fun showOrderBy(flag:Boolean){
          orderBy=!orderBy
          if (flag){
               findViewById<ImageView>(R.id.rightTv).setImageDrawable(resources.getDrawable(R.mipmap.asc))
          }else{
               findViewById<ImageView>(R.id.rightTv).setImageDrawable(resources.getDrawable(R.mipmap.desc))
          }
          if (curveData.isNotEmpty()){
               // Reversing in place flips the current order, so repeated taps alternate between
               // the query order and its reverse.
               curveData.reverse()
               findViewById<LollipopFixedWebView>(R.id.webView).reload()
               loadWebView()
          }
     }

     private fun loadWebView(){
          val stringBuffer =
                  StringBuilder("<html><head><style>.main-table tr td { padding: 4px 0 } .main-table tr:first-child td { border: 1px solid #EEE; border-right: none; } .main-table tr:first-child td:last-child { border: 1px solid #EEE; } .main-table tr td { border-left: 1px solid #EEE; border-bottom: 1px solid #EEE; } .main-table tr td:last-child { border: 1px solid #EEE; border-top: none; } .title { font-size: 24px; font-weight: bold; } </style></head<body>")
          if (curveData.isNotEmpty()){
               stringBuffer.append("<table class=\"main-table\" cellspacing=\"0\" width=\"100%\"><tr>")
               stringBuffer.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.serial_number1) + "</td>")
               stringBuffer.append("<td colspan=\"2\" align=\"center\">" + resources.getString(R.string.time) + "</td>")
               stringBuffer.append("<td colspan=\"1\" align=\"center\">" + resources.getString(R.string.temp) + "</td>")
               stringBuffer.append("</tr>")

               // Serial numbers follow the current list position, so they always run from 1
               // upward, whichever order is shown.
               curveData.forEachIndexed { index, tagInfo ->
                    val item=index+1
                    val timeStr=tagInfo.timeStr
                    val temp=tagInfo.tepStr
                    // timeStr is converted through toString(), so a null value is passed on as the
                    // text "null".
                    val timeDate = DateUtils().stampToTime(timeStr.toString())
                    stringBuffer.append("<tr>")
                    stringBuffer.append("<td colspan=\"1\" align=\"center\">" + item + "</td>")
                    stringBuffer.append("<td colspan=\"2\" align=\"center\">" + timeDate + "</td>")
                    // A temperature equal to -200f gives an empty cell; any other value is
                    // formatted with one decimal using the default locale.
                    stringBuffer.append("<td colspan=\"1\" align=\"center\">" + (if (temp==-200f)"" else String.format("%.1f",temp)) + "</td>")
                    stringBuffer.append("</tr>")
               }
               stringBuffer.append("</table>")
          }

          // The closing tags are added even when there is no table, so an empty list gives a page
          // with an empty body.
          stringBuffer.append("</body></html>")

          //加载网页
          findViewById<LollipopFixedWebView>(R.id.webView).loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "utf-8", null)
     }

     override fun onDestroy() {
          // Clearing disposes the pending query so its callback cannot touch views after the
          // activity is gone.
          disposable.clear()
          super.onDestroy()
     }

}
