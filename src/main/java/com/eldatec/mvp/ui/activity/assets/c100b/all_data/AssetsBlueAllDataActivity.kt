/*
 * Reads a full record dump from a C100B Bluetooth logger, shows each decoded record in a list, and
 * saves both the parsed and the raw frames. On start, initData wipes both database tables, sets up
 * the list, then posts an "AllData" request event. Replies arrive through settingEvent, which cuts
 * them into 56-character hex chunks and passes each 7E-framed chunk to decomposeData.
 * decomposeData appends a row for the adapter, inserts an upload row and a raw row through the
 * view model, and adds to the temperature and humidity figures that the export screen receives. A
 * "91" or 8-character ending marks the end of reading, sets isLoadSucceed and shows the bottom
 * controls; before then, leaving the screen posts a cancel event.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.all_data

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.ui.activity.assets.c100b.excel_export.AssetsBlueExcelExportActivity
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsBlueCurveActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueOriginalData
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_blue_all_data.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AssetsBlueAllDataActivity : BaseActivity<IPresenter>() {

    /**
     * Both come from the launching intent's extras; companyCode also decides whether the humidity
     * header is shown and is passed to the adapter and the export screen.
     */
    var deviceID: String? = null
    var companyCode: String? = null

    /**
     * Stays false until an end-of-data reply arrives; while it is false, leaving by the back arrow
     * or the back key also posts a cancel command.
     */
    var isLoadSucceed = false

    lateinit var mAdapter: AssetsBlueAllDataAdapter

    /**
     * Holds every 56-character chunk cut from a 7E reply, whether or not it ends in 7E; here it
     * only serves as a non-empty check before the curve, export and raw-data screens open.
     */
    var blueDataList: MutableList<String> = arrayListOf()
    /**
     * Backing list handed to the adapter; decomposeData appends rows to it on the main thread and
     * then calls notifyItemInserted.
     */
    var modifyData: MutableList<AssetsBlueAllDataEntity> = arrayListOf()

    /**
     * Decoded values are kept as strings, one per decoded frame, and parsed back to numbers for
     * the export's maximum and minimum.
     */
    var tepList: MutableList<String> = arrayListOf()
    var humList: MutableList<String> = arrayListOf()

    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    /**
     * The factory lambda runs on first access, so viewModelFactory must be assigned in initData
     * before any viewModel call.
     */
    private val viewModel: C100BBlueViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_blue_all_data
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Must run before the deletes below, because they are the first access to the lazy
        // viewModel.
        this.viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)
        // 删除所有的上传数据
        disposable.addAll(
            viewModel.deleteAllDataSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 所有数据已删除
                    LogUtil.e("C100B蓝牙所有数据已删除")
                }, { // 所有数据删除出错
                    LogUtil.e("C100B蓝牙所有数据已删除数据错误:$it")
                }),

            viewModel.deleteAllOriginalDataSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 所有原始数据已删除
                    LogUtil.e("C100B蓝牙原始数据已删除")
                }, {
                    // 所有原始删除出错
                    LogUtil.e("C100B蓝牙原始数据已删除数据错误:$it")
                })
        )
        // 获取intent传过来的deviceID和companyCode
        deviceID = intent?.extras?.getString("deviceID")
        companyCode = intent?.extras?.getString("companyCode")
        // Any other value, null included, shows the humidity header.
        if (companyCode != "5A4B")
            humTv.visibility = VISIBLE
        // Uses the same exit logic as onKeyDown.
        leftIv.setOnClickListener {
            if (!isLoadSucceed) {
                LogUtil.e("设备还在上传,我点击了取消")
                AssetsBlueSendDataEvent("CancelUpLoad", "12").post()
                finish()
            } else {
                finish()
            }
        }
        centerTv.text = "正在读取..."
        // 初始化适配器
        mAdapter = AssetsBlueAllDataAdapter(this, modifyData, "", "", companyCode)
        // 公共列表的样式
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                R.drawable.recycle_decoration_04dp
            )
        )
        recyclerView.adapter = mAdapter
        // 控制回到顶部和底部按钮的显示
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // At the top only the "to bottom" button shows, and at the bottom only "to top".
                // If the whole list fits, both checks pass and the second block runs last, so only
                // topBt is left visible.
                if (!recyclerView.canScrollVertically(-1)) {
                    topBt.visibility = INVISIBLE
                    bottomBt.visibility = VISIBLE
                }
                if (!recyclerView.canScrollVertically(1)) {
                    bottomBt.visibility = INVISIBLE
                    topBt.visibility = VISIBLE
                }
            }
        })
        topBt.setOnClickListener { recyclerView.scrollToPosition(0) }
        bottomBt.setOnClickListener { // 滑动到最后一个位置
            recyclerView.scrollToPosition(mAdapter.data.size - 1)
        }
        // eventBus 点击读取数据
        AssetsBlueSendDataEvent("AllData", "11ffffffff20010100000025010100000007").post()
    }

    /**
     * Each of the three buttons opens its screen only once data has been read.
     */
    @OnClick(R.id.dataCurve, R.id.excel_export, R.id.originalData)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.dataCurve -> {
                // Both lists must hold data: blueDataList can be non-empty while no chunk passed
                // the 7E header and tailer check, and modifyData fills one main-thread message
                // later than the decoding.
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    startActivity<AssetsBlueCurveActivity>()
                } else {
                    showToast("未读取到任何数据,无法查看曲线")
                }
            }
            R.id.excel_export -> {
                // 查询所有数据
                val alDate = mAdapter.data.size
                disposable.addAll(
                    viewModel.queryAllDataSource()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            LogUtil.e("数据库中的大小:${it.size}")
                            LogUtil.e("所有数据:$it")
                        }, {
                            LogUtil.e("数据库中的大小数据错误:$it")
                        }),

                    viewModel.queryAllOriginalDataSource()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            LogUtil.e("原始数据库中的大小:${it.size}")
                            LogUtil.e("原始所有数据:$it")
                        }, {
                            LogUtil.e("数据库中的大小数据错误:$it")
                        })
                )
                disposable.clear() // 清除disposable中的所有Disposable
                LogUtil.e("适配器中的大小:$alDate")
                // Each average divides a running sum by its list size; for example, two frames at
                // 20.5 and 21.5 give 42.0 / 2 = 21.0.
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    // The max, min and averages come from tepList, humList, tepTotal and humTotal,
                    // which build up once per decoded frame.
                    startActivity<AssetsBlueExcelExportActivity>(
                        "deviceID" to deviceID,
                        "companyCode" to companyCode,
                        "tepMax" to tepList.maxOf { it.toDouble() },
                        "tepMin" to tepList.minOf { it.toDouble() },
                        "tepAverage" to tepTotal / tepList.size,
                        "humMax" to humList.maxOf { it.toInt() },
                        "humMin" to humList.minOf { it.toInt() },
                        "humAverage" to humTotal / humList.size
                    )
                } else {
                    showToast("未读取到任何数据,无法进行导出")
                }
            }
            R.id.originalData -> {
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    startActivity<AssetsOriginalDataActivity>()
                } else {
                    showToast("未读取到任何数据,无法查看原始数据")
                }
            }
            else -> {
            }
        }
    }

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    /**
     * Running sums over every frame decoded since the screen opened; nothing here resets them, so
     * they stay in step with tepList and humList.
     */
    var tepTotal = 0.0   // 温度的总和
    var humTotal = 0.0   // 湿度的总和

    /**
     * Runs at construction. It sits after the timestamp, username and apiMd5Key declarations, so
     * their null initializers run first and do not overwrite the values set here. When logged in,
     * the stored user JSON is parsed for the username that decomposeData puts into each upload
     * row.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false) as Boolean
        // 判断是否登录
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val info = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = info.username
            val token = info.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so every view change
     * below goes through runOnUiThread.
     */
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        // 截取前两位判断是否是完整数据
        var response = event.data
        // Assumes event.data is non-null; a response shorter than 2 characters gives a short
        // header that matches no frame.
        val header = response.take(2)
        LogUtil.e("AssetsBlueAllDataActivity~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~$response")
        // 判断没有分帧的数据
        if (header == "7E") {
            // 数据粘包分帧处理
            response?.let {
                LogUtil.e("response******:$it")
                var subStr = it
                // Splits packed frames. A 120-character reply gives two 56-character chunks and
                // leaves an 8-character remainder, which ends the read; a 114-character reply
                // leaves "91", which also ends it.
                while (subStr.length >= 56) {
                    // 截取指定长度的数据
                    val sub = subStr.substring(0, 56)
                    if (sub.length == 56) {
                        val header = sub.substring(0, 2)
                        val tailer = sub.substring(sub.length - 2, sub.length)
                        // Every chunk is counted here, but only chunks that both start and end
                        // with 7E are parsed.
                        blueDataList.add(sub) // 所有蓝牙返回的数据都添加进来
                        if (header == "7E" && tailer == "7E") {
                            decomposeData(sub)
                        }
                    }
                    val nextStr = subStr.substring(56, subStr.length)
                    subStr = nextStr
                }
                // 剩余数据为 91 或长度为 8 时表示读取结束
                if (subStr == "91" || subStr.length == 8) {
                    // 测量数据结束
                    runOnUiThread {
                        progressBar.visibility = INVISIBLE
                        // The count is the adapter's size, so it covers only the decoded rows.
                        centerTv.text = "测量结果\n 共${mAdapter.data.size}条数据"
                        bottomLayout.visibility = VISIBLE
                        isLoadSucceed = true
                        // 将最后一条数据插入到原始数据中
                        val originalData = C100BBlueOriginalData(subStr)
                        // observeOn delivers the result in a later main-thread message, so also
                        // has stored lastInsert before the success callback reads it.
                        lateinit var lastInsert: Disposable
                        disposable.add(
                            viewModel.insertSingleOriginalData(originalData)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // On success only this insert is taken out of the
                                    // CompositeDisposable; frame inserts still pending in it keep
                                    // running.
                                    disposable.delete(lastInsert)
                                    LogUtil.e("原始数据插入最后一条数据成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                }, {
                                    LogUtil.e("原始数据插入最后一条数据失败:$it")
                                })
                                .also { lastInsert = it }
                        )
                        // 当数据为0的时候,我们需要隐藏控制栏
                        control.visibility = if (mAdapter.data.size <= 0) GONE else VISIBLE
                    }
                }
            }
        } else {  // 验证没有原始数据没有 7E 但是依旧保存到原始数据库中
            // A reply that does not start with 7E is never split or parsed. It ends the read only
            // when it begins with 91 or is exactly 8 characters long, and it is then stored whole
            // as one raw row.
            if (header == "91" || response.length == 8) {
                // 测量数据结束
                runOnUiThread {
                    progressBar.visibility = INVISIBLE
                    centerTv.text = "测量结果\n 共${mAdapter.data.size}条数据"
                    bottomLayout.visibility = VISIBLE
                    // 当数据为0的时候,我们需要隐藏控制栏
                    control.visibility = if (mAdapter.data.size <= 0) GONE else VISIBLE
                    isLoadSucceed = true
                    // 将最后一条数据插入到原始数据中
                    val originalData = C100BBlueOriginalData(response)
                    disposable.add(
                        viewModel.insertSingleOriginalData(originalData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Disposes every subscription still held in the composite, not
                                // only this insert, unlike the 7E branch, which removes just its
                                // own.
                                disposable.clear()
                                LogUtil.e("原始数据插入最后一条数据成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            }, {
                                LogUtil.e("原始数据插入最后一条数据失败:$it")
                            })
                    )
                }
            }
        }
    }

    /**
     * Parses one 56-character frame: the type is at 20–23, the timestamp at 24–35, the battery at
     * 36–39, the temperature at 44–47 and the humidity at 48–51. No other positions are read.
     */
    private fun decomposeData(sub: String) {
        // 数据记录的索引： index:24开始截取，长度为12的字符串
        val subTime = sub.substring(24, 36)  // 日期：年.月.日.时.分.秒
        // The two year digits are parsed in base 10, not base 16, and then offset by 2000; month
        // through second are used as their raw two-character text.
        val hexYear = subTime.substring(0, 2).toInt()
        val year = hexYear + 2000
        val month = subTime.substring(2, 4)
        val day = subTime.substring(4, 6)
        val hour = subTime.substring(6, 8)
        val minute = subTime.substring(8, 10)
        val second = subTime.substring(10, 12)

        val convertTime = DateUtils().timeStamp("$year-$month-$day $hour:$minute:$second")
        val decomposeTep = sub.substring(44, 48)  // 解析后的温度
        val decomposeHum = sub.substring(48, 52)  // 解析后的湿度
        val battery = sub.substring(36, 40) // 电池电量

        val decomposeType = sub.substring(20, 24) // 数据类型

        // Reading the 4 hex digits as an Int and narrowing to Short gives the signed value: "FF9C"
        // is 65436, which as a Short is -100, giving -10.0. "00D7" gives 215, then 21.5.
        val tep = decomposeTep.toInt(16).toShort() / 10.0  // 有符号16进制转10进制

        // Signed the same way but not scaled: "003C" gives 60 and "FFF6" gives -10.
        val hum = decomposeHum.toInt(16).toShort()

        // Battery is read unsigned, with no narrowing: "0064" gives 100.
        val batteryTest = battery.toInt(16)

        val decomposeTypeIndex = decomposeType.toInt(16)

        // The row is appended on the main thread, while the statistics at the end of this method
        // update at once on the calling thread, so tepList can briefly hold more entries than
        // modifyData.
        runOnUiThread {
            modifyData.add(
                AssetsBlueAllDataEntity(
                    convertTime,
                    decomposeType.toInt(16).toString(),
                    tep.toString(),
                    hum.toString(),
                    batteryTest.toString()
                )
            )
            // notifyItemInserted is called on the index just appended.
            mAdapter.notifyItemInserted(modifyData.size - 1)
        }

        // 数据上传的实体类
        val bean = C100BBlueUpLoad(
            username ?: "",
            convertTime,
            decomposeTypeIndex.toString(),
            tep.toString(),
            hum.toString(),
            batteryTest.toString()
        )

        // The same raw frame is stored alongside the parsed upload row.
        val bluePersistence = C100BBlueOriginalData(sub)

        // Both inserts run on the io scheduler independently; a failure in one is only logged and
        // does not stop the other or the row already shown.
        disposable.addAll(
            // 插入单条数据
            viewModel.insertSingleData(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("单条数据插入成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                }, {
                    LogUtil.e("单条数据插入失败:$it")
                }),

            // 插入原始数据库
            viewModel.insertSingleOriginalData(bluePersistence)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("原始数据插入成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                }, {
                    LogUtil.e("原始数据插入失败:$it")
                })
        )
        // These lists and sums feed the export's maximum, minimum and average, so each one grows
        // by exactly one entry per parsed frame.
        tepList.add(tep.toString())
        humList.add(hum.toString())
        tepTotal += tep
        humTotal += hum
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLoadSucceed) {
                // Posts the same cancel command as the back arrow, so the device stops sending
                // before the screen closes.
                AssetsBlueSendDataEvent("CancelUpLoad", "12").post()
                finish()
            } else {
                finish()
            }
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
