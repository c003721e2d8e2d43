/*
 * Shows the results of batch UHF RTC readings for a list of EPC strings passed in the launching
 * intent. After setup, a one-shot timer runs the readings one at a time off the main thread, using
 * measurement settings read from SpUtils, and adds each returned UHFTep to the adapter on the UI
 * thread. A row's reset icon asks for confirmation, then repeats the reading for that row's EPC on
 * the IO dispatcher and writes the new message and success flag into the existing row. The EPC
 * list must be loaded before the timer fires, because the timer iterates whatever epcList holds at
 * that moment.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.batch

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.mvp.ui.adapter.assets.rfid.BatchRTCStartAdapter
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils
import com.eldatec.utils.uhf.UHFTepUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

class UHFBatchRTCResultActivity : BaseActivity<IPresenter?>() {
    /**
     * Created in initData with an empty list; rows are added only by the batch loop and changed in
     * place by the reset handler.
     */
    lateinit var mAdapter: BatchRTCStartAdapter

    /**
     * Stays empty if the intent carries no extras, and then the batch loop adds no rows.
     */
    var epcList = mutableListOf<String>()

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        this.setSupportActionBar(toolbar)
        //左侧添加一个默认的返回图标
        toolbar.setNavigationIcon(R.drawable.ic_left)
        //设置返回键可用
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Must run before the timer is scheduled so that epcList already holds the intent's EPCs
        // when the loop starts.
        UHF_RTC()

        mAdapter = BatchRTCStartAdapter(this, ArrayList())
        mAdapter.onItemChildClickListener = itemChildClick
        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(this@UHFBatchRTCResultActivity)
            adapter = mAdapter
        }

        nfcLoadDialog()
        // The task fires once, 100 ms after scheduling, on the Timer's own thread, so the blocking
        // readings never run on the UI thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                cancel() //防止多次执行

                hideNFCLoadDialog()

                // Each setting defaults to 0 when it has not been stored; every EPC in the batch
                // gets the same six values.
                var delay = SpUtils.getIntValue(MyConstant.delayTime, 0)
                var interval = SpUtils.getIntValue(MyConstant.intervalTime, 0)
                var tpCount = SpUtils.getIntValue(MyConstant.tpCount, 0)
                var tpMax = SpUtils.getIntValue(MyConstant.tpMax, 0)
                var tpMin = SpUtils.getIntValue(MyConstant.tpMin, 0)
                var measureMode = SpUtils.getIntValue(MyConstant.measureMode, 0)

                // Readings run in list order, and each one finishes before the next starts; with
                // three EPCs the adapter gets three rows in the same order.
                epcList.forEach { item ->
                    val uhfSingleTep = UHFTepUtils.uhfStartRTC(
                        item,
                        measureMode,
                        delay,
                        interval,
                        tpCount,
                        tpMin,
                        tpMax
                    )
                    // Adapter changes are posted to the UI thread because the RecyclerView's data
                    // must not be changed from the timer thread.
                    runOnUiThread {
                        mAdapter.addData(uhfSingleTep)
                        mAdapter.notifyDataSetChanged()
                    }
                    if (epcList.size == mAdapter.data.size) {
                        hideNFCLoadDialog()
                    }
                }
            }
        }, 100)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_batch_rtc_result //如果你不需要框架帮你设置 setContentView(id) 需要自行设置,请返回0
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    private fun UHF_RTC() {
        val bundle = this.intent.extras
        if (bundle != null) {
            // Replaces the empty default with the list stored under the "epcList" key.
            epcList = bundle.getSerializable("epcList") as MutableList<String>
        }
    }

    /**
     * Only the reset icon is handled. The settings are read again on every click, so a changed
     * setting applies to the retry.
     */
    val itemChildClick: BaseQuickAdapter.OnItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            var delay = SpUtils.getIntValue(MyConstant.delayTime, 0)
            var interval = SpUtils.getIntValue(MyConstant.intervalTime, 0)
            var tpCount = SpUtils.getIntValue(MyConstant.tpCount, 0)
            var tpMax = SpUtils.getIntValue(MyConstant.tpMax, 0)
            var tpMin = SpUtils.getIntValue(MyConstant.tpMin, 0)
            var measureMode = SpUtils.getIntValue(MyConstant.measureMode, 0)

            when (view?.id) {
                R.id.resetIv -> {
                    // 二次弹窗确认
                    this.let {
                        val costumeDialog = MaterialDialog(it)
                        costumeDialog.title(R.string.reminder)
                        costumeDialog.message(text = it.resources.getString(R.string.is_try))
                        costumeDialog.positiveButton(text = it.resources.getString(R.string.submit)) {
                            // The row object is captured when the user confirms, so the update
                            // below changes that same UHFTep and redraws only its position.
                            val tempTep = mAdapter.data[position]
                            val epc = tempTep.epc

                            nfcLoadDialog()
                            // The coroutine starts on the main dispatcher and suspends while the
                            // reading runs on Dispatchers.IO, so the UI thread stays free.
                            GlobalScope.launch(Dispatchers.Main) {
                                launch {
                                    val uhfSingleTep: UHFTep? = withContext(Dispatchers.IO) {
                                        UHFTepUtils.uhfStartRTC(
                                            epc,
                                            measureMode,
                                            delay,
                                            interval,
                                            tpCount,
                                            tpMin,
                                            tpMax
                                        )
                                    }
                                    // For a non-null result, only msg and isSucceed are copied
                                    // into the existing row; its EPC and other fields stay as they
                                    // were.
                                    if (uhfSingleTep != null) {
                                        hideNFCLoadDialog()
                                        tempTep.msg = uhfSingleTep.msg
                                        tempTep.isSucceed = uhfSingleTep.isSucceed
                                        mAdapter.notifyItemChanged(position)
                                    }
                                }
                            }
                        }
                        costumeDialog.negativeButton(R.string.cancel)
                        costumeDialog.show()
                    }
                }
            }
        }
}
