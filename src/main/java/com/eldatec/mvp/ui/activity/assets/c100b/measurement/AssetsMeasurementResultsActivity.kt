/*
 * Reads logged measurement records from a connected Bluetooth device through event-bus messages,
 * lists them, caches each one in a local database, and lets the user upload, export, plot or print
 * them. initData clears the cache, reads the device and time range from the intent, builds the
 * list, turns the range into 12-digit bounds and posts two command events 500 ms apart. Replies
 * arrive in settingEvent, which sends frames to sensor91Parse or sensor97Parse by the
 * deviceTransWay flag. Those parsers drop repeats through blueDataList, add rows and statistics,
 * and mark loading done. Uploading first runs a presenter check, and only its success callback
 * calls upLoadData.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.app.event.BaseEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.ble.DaggerBlueDeviceDataComponent
import com.eldatec.di.module.assets.ble.BlueDeviceDataModule
import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract
import com.eldatec.mvp.model.entity.BlueToothCheckResponse
import com.eldatec.mvp.presenter.assets.ble.BlueDeviceDataPresenter
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsBlueAllDataAdapter
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsBlueAllDataEntity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.mvp.ui.activity.assets.c100b.excel_export.AssetsBlueExcelExportActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.Analysis
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import io.reactivex.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * 测试结果
 */
class AssetsMeasurementResultsActivity : BaseActivity<BlueDeviceDataPresenter>(),
    BlueDeviceDataContract.View {
    /**
     * Set in initData from whether the scanned entity's deviceHum contains an underscore. When
     * true, replies go to sensor97Parse and the command tail is max. When false, replies go to
     * sensor91Parse, the tail is "1F" and humidity is stored as "0".
     */
    private var deviceTransWay = false

    // 注入 ViewModel
    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    /**
     * Created lazily on first access, so viewModelFactory must be assigned in initData before any
     * viewModel call; deleteAllDataSource is the first such call.
     */
    private val viewModel: C100BBlueViewModel by viewModels { viewModelFactory }

    /**
     * Collects the database delete and insert subscriptions started by this screen.
     */
    private val disposable = CompositeDisposable() // DisposeBag

    // 用户名
    private var username: String? = null

    // 时间戳
    var timestamp: String? = null

    // apiMd5Key
    private var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData. Only when the stored login flag is true are username,
     * timestamp and apiMd5Key filled; the check, upload and cache paths later unwrap them with !!.
     */
    init {
        // 初始化 username 和 apiMd5Key
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().timestamp
            val gson = Gson()
            val userInfo = gson.fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = userInfo.username
            var date = userInfo.token
            timestamp = DateUtils().timestamp
            val md5Utils = Md5Utils()
            // The key is built from the username, the stored token and the timestamp taken just
            // above, so that same timestamp must accompany the key in every presenter call.
            apiMd5Key = md5Utils.apiMd5Key(username!!, date, timestamp!!)
        }
    }

    // 开始时间
    private var startTime: String? = null

    // 结束时间
    private var endTime: String? = null

    // 开始时间拼接
    private var startTimeSpell = ""

    // 结束时间拼接
    private var endTimeSpell = ""

    /**
     * Command tail sent when deviceTransWay is true; the other branch sends "1F".
     */
    private var max = "07"

    // 序列号
    private var deviceID: String? = null
    /**
     * initData strips the colons, so this holds only the address characters, e.g. "AA:BB:CC"
     * becomes "AABBCC".
     */
    private var deviceMac: String? = null

    // 上下限
    private var upperLimit: String? = null
    /**
     * Both limits are handed unchanged to the adapter and to the curve screen.
     */
    private var lowerLimit: String? = null

    // 蓝牙数据集合
    private var blueDataList = mutableListOf<String>()

    // 适配器
    lateinit var mAdapter: AssetsBlueAllDataAdapter

    // 适配器数据
    private var modifyData = mutableListOf<AssetsBlueAllDataEntity>()

    // 厂商码
    private var companyCode: String? = null

    // 连接成功后蓝牙列表对象
    private var blueConnectEntity: C100BScanConnectEntity? = null

    //固件版本号
    private var firmwareVersion: Int? = null

    //温度最大值  平均值  最小值
    private var tepList: MutableList<Double> = mutableListOf()
    private var tepTotal = 0.0

    //湿度最大值  平均值  最小值
    private var humList: MutableList<Int> = mutableListOf()
    private var humTotal = 0.0

    //是否加载完成
    private var isLoadSucceed = false

    /**
     * Builds the Dagger component with this activity as the module's view and injects mPresenter,
     * which the check and upload calls use.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerBlueDeviceDataComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .blueDeviceDataModule(BlueDeviceDataModule(this))
            .build()
            .inject(this)
    }

    /**
     * The base activity inflates the layout id returned here.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_measurement_results
    }

    /**
     * Steps run in a fixed order: factory, cache purge, extras, list, range bounds, then commands.
     * The commands go last because their payload needs deviceID, deviceTransWay and both spells.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 注入工厂
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this)
        // 删除蓝牙缓存数据
        disposable
            .add(
                viewModel.deleteAllDataSource()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Clearing disposes every subscription in the bag, not just this one, once
                        // the purge has finished.
                        disposable.clear()
                        LogUtil.e(
                            "C100B蓝牙所有数据已删除"
                        )
                    }, { error ->
                        LogUtil.e("C100B蓝牙所有数据已删除数据错误:$error")
                    })
            )

        // 获取上个页面的属性
        intent.extras?.run {
            // Each of these extras is read from the launching screen; getString gives null for a
            // missing key.
            deviceID = getString("deviceId")
            startTime = getString("startTime")
            endTime = getString("endTime")
            upperLimit = getString("upperLimit")
            lowerLimit = getString("lowerLimit")
            companyCode = getString("companyCode")
            deviceMac = getString("deviceMac")?.replace(":", "")
            //获取连接成功后的蓝牙信息对象
            blueConnectEntity = getSerializable("dataEntity") as C100BScanConnectEntity
            // 判断该传输方式是否支持温度和湿度数据传输
            deviceTransWay = blueConnectEntity?.deviceHum!!.contains("_")
            LogUtil.e("deviceTransWay~~~~~~~~~~~~~~~~~~~~~~$deviceTransWay")
        }

        LogUtil.e("deviceId~~~~~~~~~~~~~~~~~~~~~~$deviceID")
        LogUtil.e("deviceMac~~~~~~~~~~~~~~~~~~~~~~$deviceMac")
        // 设置进行文字展示
        if (companyCode == "434A" || companyCode == "4348") {
            // The humidity header is made visible only for these two manufacturer codes; for any
            // other code it keeps its layout visibility.
            findViewById<TextView>(R.id.humTv).visibility = View.VISIBLE
        }

        // Leaving before loading has finished first posts a cancel event ("CancelUpLoad", payload
        // "12"); after loading it only closes the screen.
        findViewById<ImageView>(R.id.leftIv).setOnClickListener {
            if (!isLoadSucceed) {
                LogUtil.e("设备还在上传,我点击了取消")
                AssetsBlueSendDataEvent("CancelUpLoad", "12").post()
                finish()
            } else {
                finish()
            }
        }
        // This text stays until a completion branch replaces it with the record count.
        findViewById<TextView>(R.id.centerTv).text = "正在读取..."
        // 初始化数据
        mAdapter = AssetsBlueAllDataAdapter(
            this@AssetsMeasurementResultsActivity,
            modifyData,
            upperLimit,
            lowerLimit,
            companyCode
        )
        // 适配器绑定
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager =
            LinearLayoutManager(
                this@AssetsMeasurementResultsActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
        // 设置分割线
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this@AssetsMeasurementResultsActivity,
                1, R.drawable.recycle_decoration_04dp
            )
        )
        recyclerView.adapter = mAdapter  // 绑定适配器

        // 给recyclerView添加滚动监听器
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each scroll swaps the two jump buttons: at the top only the bottom button shows, and
            // at the bottom only the top one. When the whole list fits on screen, both checks pass
            // and the second runs last, so the top button ends up visible.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //-1 代表向上滑动 1 代表向下滑动
                // !recyclerView.canScrollVertically(-1) 如果为false 则说明已到达顶部
                if (!recyclerView.canScrollVertically(-1)) {
                    findViewById<Button>(R.id.topBt).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.bottomBt).visibility = View.VISIBLE
                }
                // if (!recyclerView.canScrollVertically(1)) 如果为false 则说明已到底部
                if (!recyclerView.canScrollVertically(1)) {
                    findViewById<Button>(R.id.bottomBt).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.topBt).visibility = View.VISIBLE
                }
            }
        })

        findViewById<Button>(R.id.topBt).setOnClickListener {
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(
                0
            )
        }

        findViewById<Button>(R.id.bottomBt).setOnClickListener {
            // Scrolls to the last row of the adapter's data.
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(
                mAdapter.data.size - 1
            )
        }

        // 处理开始时间和结束时间
        if (startTime != null && endTime != null) {
            // Each time is expected as "yyyy-MM-dd HH:mm:ss"; any other shape throws on the split
            // indexes.
            var strList = startTime?.split(" ")

            var startDateString = strList!![0].split("-")
            // Subtracting 2000 turns a year 20yy into yy, so only two digits go into the bound.
            var startYear = startDateString[0].toInt() - 2000
            var startMonth = startDateString[1]
            var startDay = startDateString[2]

            var startTimeString = strList[1].split(":")
            var startHour = startTimeString[0]
            var startMinute = startTimeString[1]
            var startSecond = startTimeString[2]

            strList = endTime?.split(" ")

            var endDate = strList!![0].split("-")
            var endYear = endDate[0].toInt() - 2000
            var endMonth = endDate[1]
            var endDay = endDate[2]

            var endTime = strList[1].split(":")
            var endHour = endTime[0]
            var endMinute = endTime[1]
            var endSecond = endTime[2]

            // Gives the yyMMddHHmmss layout, the same as the frame time field in sensor91Parse, so
            // the two can be compared as numbers. Month, day and time parts keep whatever zero
            // padding the input had.
            startTimeSpell =
                startYear.toString() + startMonth + startDay + startHour + startMinute + startSecond

            endTimeSpell = endYear.toString() + endMonth + endDay + endHour + endMinute + endSecond
        }


        // If either time extra was null, both spells stay empty and the command carries only the
        // device id and the tail.
        sendCommandGetDeviceMsg()

    }


    /**
     * 下发获取设备信息的指令
     */
    private fun sendCommandGetDeviceMsg() {

        // The version request is queued first and the data request second, and they are posted in
        // that order.
        val commandList = mutableListOf<BaseEvent>()
        //获取设备信息的指令
        commandList.add(AssetsBlueSendDataEvent("GetDeviceVersion", "05"))
        //下发获取测量数据的指令
        LogUtil.e("AssetsBlueCommand.GetDeviceTimeDataCommanddscsdc + \"$deviceID$startTimeSpell$endTimeSpell$max\"")
        // The payload is "11" + deviceID + startTimeSpell + endTimeSpell + tail, where the tail is
        // "07" when deviceTransWay is true and "1F" otherwise. For example, id "AB12" with empty
        // spells and the flag false gives "11AB121F".
        commandList.add(
            AssetsBlueSendDataEvent(
                "GetDeviceTimeData",
                "11" + if (deviceTransWay) "$deviceID$startTimeSpell" + endTimeSpell + max else "$deviceID$startTimeSpell" + endTimeSpell + "1F"
            )
        )


        // Emits 0 after 1 ms and 1 after a further 500 ms, then completes, so each index posts
        // exactly one command.
        Observable.intervalRange(
            0,
            commandList.size.toLong(),
            1,
            500,
            TimeUnit.MILLISECONDS
        ).subscribe {
            commandList[it.toInt()].post()
            LogUtil.e("it:$it")
        }
    }

    /**
     * ButterKnife routes the four action views here. Every action needs at least one raw packet
     * and one parsed row.
     */
    @OnClick(R.id.excel_export, R.id.dataCurve, R.id.upload, R.id.printLayout)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.upload -> {
                // This does not send data yet. It asks the server to check the device, MAC and
                // time span, and OnBlueToothCheckSuccess decides whether upLoadData runs.
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    // 蓝牙设备传过来的时间戳和主机的时间戳转换字符串处理,应为数据可能有多条,所以要获取集合的第一条和最后一条
                    val startTimeStamp = modifyData[0].timeStamp
                    // The first and last entries of modifyData give the two ends of the span.
                    val endTimeStamp = modifyData[modifyData.size - 1].timeStamp
                    //  接口校验数据
                    var timeParam = HashMap<String, Any>()
                    timeParam["mainSerial"] = deviceID.toString()
                    // The serial is deviceID followed by "008"; upLoadData sends the same value.
                    timeParam["serial"] = deviceID + "008"
                    timeParam["startTimestamp"] = startTimeStamp.toString()
                    timeParam["endTimestamp"] = endTimeStamp.toString()
                    timeParam["macAddress"] = deviceMac.toString()
                    // These !! unwraps rely on the init block having run while logged in.
                    mPresenter?.blueToothCheckP(username!!, apiMd5Key!!, timestamp!!, timeParam as MutableMap<String, Any>)
                } else {
                    showToast(resources.getString(R.string.no_data_uploaded))
                }


            }
            R.id.dataCurve -> {
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    // The curve screen receives only the limits and the company code.
                    startActivity<AssetsBlueCurveActivity>(
                        "upperLimit" to upperLimit,
                        "lowerLimit" to lowerLimit,
                        "companyCode" to companyCode
                    )

                } else {
                    showToast("未读取到任何数据,无法查看曲线")
                }
            }
            R.id.excel_export -> {
                LogUtil.e("适配器中的大小:${mAdapter.data.size}")
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    // Statistics come from tepList and humList. On the sensor97Parse path humList
                    // stays empty, so humMax and humMin are null and humAverage is NaN.
                    startActivity<AssetsBlueExcelExportActivity>(
                        "deviceID" to deviceID,
                        "companyCode" to companyCode,
                        "tepMax" to tepList.maxOrNull(),
                        "tepMin" to tepList.minOrNull(),
                        "tepAverage" to tepList.average(),
                        "humMax" to humList.maxOrNull(),
                        "humMin" to humList.minOrNull(),
                        "humAverage" to humList.average()
                    )

                } else {
                    showToast("未读取到任何数据,无法进行导出")
                }
            }
            R.id.printLayout -> {
                if (blueDataList.size > 0 && modifyData.size > 0) {
                    // Printing also passes the first and last record timestamps, read from
                    // modifyData.
                    startActivity<AssetsBluePrintOptionActivity>(
                        "deviceID" to deviceID,
                        "companyCode" to companyCode,
                        "startTimeStamp" to modifyData.first().timeStamp,
                        "endTimeStamp" to modifyData.last().timeStamp,
                        "tepMax" to tepList.maxOrNull(),
                        "tepMin" to tepList.minOrNull(),
                        "humMax" to humList.maxOrNull(),
                        "humMin" to humList.minOrNull(),
                        "tepAverage" to tepList.average(),
                        "humAverage" to humList.average()
                    )

                } else {
                    showToast("未读取到任何数据,无法进行打印")
                }
            }
            else -> {

            }
        }
    }


    /**
     * 监听事件的响应
     */
    @Subscribe
    fun settingEvent(message: AssetsBlueResponseDataEvent) {

        // A message shorter than two characters gives a short type that matches no branch.
        val mType = message.data.take(2)
        LogUtil.e("AssetsMeasurementResultsActivity~~~~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~${message.data}")
        // Everything after the two-character type, e.g. "850A" gives type "85" and data "0A".
        val mData = if (message.data.length >= 2) message.data.substring(2, message.data.length) else ""

        // Branches are tested in order, so an 8-character reply starting with "85" or "7E" is
        // handled there and never reaches the completion branch.
        when {
            //获取版本号
            mType == "85" -> {
                runOnUiThread {
                    // Reads the rest as hex, so "0A" gives 10; non-hex text throws inside the UI
                    // runnable.
                    firmwareVersion = mData.toInt(16)
                    LogUtil.e("firmwareVersion~~~~~~~~~~~~~~~~~~~~~~$firmwareVersion")
                }
            }

            //如果传输方式未True说明是91指令集合就调用的此名称方法
            mType == "7E" -> {
                // The whole message, marker included, is passed on; sensor91Parse accepts only
                // frames that start and end with "7E".
                if (!deviceTransWay) {
                    sensor91Parse(message.data)
                } else {
                    sensor97Parse(message.data)
                }
            }
            //如果指令是91或长度为8则说明传输的全部数据完成,或者上传完成
            mType == "91" || message.data.length == 8 -> {

                // Ends loading: hides the progress bar, shows the row count, the bottom bar and
                // the print button, and sets isLoadSucceed. The control bar is shown only when the
                // adapter has rows.
                runOnUiThread {
                    // 进度条隐藏
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<TextView>(R.id.centerTv).text =
                        "测量结果\n 共${mAdapter.data.size}条数据"
                    // 蓝牙开始时间和结束时间展示隐藏
                    findViewById<LinearLayout>(R.id.bottomLayout).visibility =
                        View.VISIBLE
                    // 控制配置栏
                    findViewById<ImageView>(R.id.printLayout).visibility = View.VISIBLE
                    // 控制配置栏
                    findViewById<LinearLayoutCompat>(R.id.control).visibility =
                        if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
                    //上传成功标记
                    isLoadSucceed = true
                    // 控制配置栏
                    findViewById<LinearLayoutCompat>(R.id.control).visibility =
                        if (mAdapter.data.size > 0) View.VISIBLE else View.GONE

                }

            }
            else -> {

            }
        }
    }

    /**
     * 解析集合数据
     */
    private fun sensor97Parse(response: String) {

        // Analysis splits the message into record strings and reports whether the transfer is
        // complete. Records already in blueDataList are skipped, so a resent packet adds nothing
        // twice.
        val analysis =
            Analysis.analysis(response)
        LogUtil.e("analysis~~~~~${analysis.list.size}")
        for (item in analysis.list) {
            if (!blueDataList.contains(item)) {
                blueDataList.add(item)
                // Each new record is kept raw for the upload packets and also parsed into a row.
                parseAndSaveRecord(item)
            }
        }

        //如果传输完成
        if (analysis.isComplete) {

            // Same end-of-load steps as the completion branch in settingEvent.
            runOnUiThread {
                // 进度条隐藏
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.centerTv).text =
                    "测量结果\n 共${mAdapter.data.size}条数据"
                // 蓝牙开始时间和结束时间展示隐藏
                findViewById<LinearLayout>(R.id.bottomLayout).visibility =
                    View.VISIBLE
                // 控制配置栏
                findViewById<ImageView>(R.id.printLayout).visibility = View.VISIBLE
                //上传成功标记
                isLoadSucceed = true
                // 控制配置栏
                findViewById<LinearLayoutCompat>(R.id.control).visibility =
                    if (mAdapter.data.size > 0) View.VISIBLE else View.GONE

            }

            LogUtil.e("原始蓝牙数据添加的大小~~~~~${blueDataList.size}")
        }

    }


    /**
     * 解析集合数据
     */
    private fun parseAndSaveRecord(value: String) {
        // Records starting with "97" carry the time in chars 2..7 and the temperature in chars
        // 8..11. Any other head leaves the default model.
        val head = value.substring(0, 2)  // head

        // Because of these defaults, a non-"97" record still adds a row, a cache entry and a 0.0
        // temperature.
        val model = AssetsBlueAllDataEntity(
            "",
            "0",
            "0",
            "0",
            "0"
        )

        if (head == "97") {

            // wTime
            val timeStr = value.substring(2, 8)
            // The converted field counts minutes: the value times 60, plus a fixed offset, gives
            // seconds.
            val timeStamp = Analysis.sixChangeTen(timeStr) * 60 + 1577808000

            // temp
            val tempStr = value.substring(8, 12)
            val temp = Analysis.hexStringToInt(tempStr)
            // The reading is in tenths, so a raw 253 becomes 25.3.
            val tempDouble = (temp / 10.0)

            model.timeStamp = timeStamp.toString()
            model.temperature = tempDouble.toString()


        } else {
            // 其他类型只做解析,结果不写入 model
            val timeStr = value.substring(2, 8)
            val timeStamp = Analysis.sixChangeTen(timeStr) * 60 + 1577808000
            val dateTime = DateUtils().stampToTime(timeStamp.toString())
            Analysis.sixChangeTen(value.substring(8, 10))
            dateTime.substring(0, 17)
            Analysis.sixChangeTen(value.substring(10, 12))
        }
        // 数据更新
        runOnUiThread {
            // The list shared with the adapter is changed on the UI thread, and the last index is
            // then refreshed.
            modifyData.add(model)
            if (modifyData.size > 1) {
                modifyData.sortBy { timestamp!!.toLong() }
            }
            mAdapter.notifyItemChanged(modifyData.size - 1)
        }

        //C100B的数据本地缓存到Room本地
        val bTdataUp =
            C100BBlueUpLoad(
                username = username!!,
                //传入各个属性
                timeStamp = model.timeStamp,
                serialNumber = model.serialNnumber,
                temperature = model.temperature,
                humidity = "0",
                voltage = model.voltage
            )
        // The cache insert runs on the io scheduler. Humidity is always "0" on this path.
        disposable.add(
            viewModel.insertSingleData(bTdataUp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("单条数据插入成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                }, { error ->
                    LogUtil.e("单条数据插入失败:$error")
                })
        )

        //温度测量值集合存入,用于导出Excel中使用
        tepList.add(model.temperature.toDouble())
    }


    /**
     * 解析集合数据
     */
    private fun sensor91Parse(responseData: String) {
        // The copy lets the loop cut consumed frames off the front.
        var response = responseData

        LogUtil.e("sensor指令为91时的数据解析")

        // The message is read as 56-character frames. For example, 120 characters give two frames
        // (0–55 and 56–111) and leave 8 characters, which then meets the completion test below.
        while (response.length >= 56) {

            val responseSub = response.substring(0, 56)

            if (responseSub.length == 56) {
                val headSub = responseSub.substring(0, 2)
                // Only frames with "7E" at both ends are used; any other 56-character chunk is
                // still consumed and skipped.
                val endSub = responseSub.substring(responseSub.length - 2, responseSub.length)

                if (headSub == "7E" && endSub == "7E") {

                    // Chars 24..35 are the 12-digit time field; non-digit content throws on
                    // toLong.
                    val timeStamp =
                        responseSub.substring(24, 36)
                    // The frame's 12-digit yyMMddHHmmss field is compared as a number with
                    // startTimeSpell and endTimeSpell, which use that same format. An empty
                    // bound leaves that side of the range open.
                    if (timeStamp.toLong() >= (startTimeSpell.toLongOrNull() ?: Long.MIN_VALUE) && timeStamp.toLong() <= (endTimeSpell.toLongOrNull() ?: Long.MAX_VALUE)) {
                        // The full frame string is the key for detecting repeats.
                        if (!blueDataList.contains(responseSub)) {
                            blueDataList.add(responseSub)

                            decomposeData(responseSub)
                        }
                    }

                }
            }
            response = response.substring(56, response.length)

        }

        //最后的91解析中需要判断如果到91或则长度处理8, 代表数据全部返回完成了
        if (response == "91" || response.length == 8) {
            // Completion happens only when the leftover is exactly "91" or 8 characters long; a
            // leftover of any other length is dropped.
            runOnUiThread {
                // 进度条隐藏
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.centerTv).text =
                    "测量结果\n 共${mAdapter.data.size}条数据"
                // 蓝牙开始时间和结束时间展示隐藏
                findViewById<LinearLayout>(R.id.bottomLayout).visibility =
                    View.VISIBLE
                // 控制配置栏
                findViewById<ImageView>(R.id.printLayout).visibility = View.VISIBLE
                //上传成功标记
                isLoadSucceed = true
                // 控制配置栏
                findViewById<LinearLayoutCompat>(R.id.control).visibility =
                    if (mAdapter.data.size > 0) View.VISIBLE else View.GONE

            }
        }
    }

    /**
     * 解析完整数据动作操作
     */
    private fun decomposeData(str: String) {

        // Frame layout used below: 20..23 hex voltage, 24..35 time, 36..39 hex interval, 44..47
        // temperature, 48..51 hex humidity.
        val timeStamp = str.substring(24, 36)

        val year = timeStamp.substring(0, 2).toInt()
        val month = timeStamp.substring(2, 4)
        val day = timeStamp.substring(4, 6)
        val hour = timeStamp.substring(6, 8)
        val minute = timeStamp.substring(8, 10)
        val sconds = timeStamp.substring(10, 12)

        // Rebuilds "yyyy-MM-dd HH:mm:ss" from the two-digit year plus 2000 and hands it to
        // DateUtils.timeStamp.
        val timeStampString = DateUtils().timeStamp("${year + 2000}-$month-$day $hour:$minute:$sconds")

        val longTime = str.substring(36, 40)

        val tempString = str.substring(44, 48)
        val humString = str.substring(48, 52)
        val voltage = str.substring(20, 24)

        // A hex field, so "003C" gives 60.
        val scriptTime = longTime.toInt(16)

        val temp = Analysis.hexStringToInt(tempString)
        // The reading is in tenths, so a raw 253 becomes 25.3.
        val tempDouble = (temp / 10.0)

        // toShort keeps the low 16 bits as a signed value, so "0032" gives 50 and "FFFF" gives -1.
        val hum = humString.toInt(16).toShort()
        val hunInt = hum.toInt()

        val voltInt = voltage.toInt(16)

        runOnUiThread {
            // Humidity is stored as "0" unless deviceTransWay is true, but humList receives hunInt
            // either way.
            val model = AssetsBlueAllDataEntity(
                timeStampString,
                voltInt.toString(),
                tempDouble.toString(),
                if (!deviceTransWay) "0" else hunInt.toString(),
                scriptTime.toString()
            )

            modifyData.add(model)
            if (modifyData.size > 1) {
                modifyData.sortBy { timeStampString.toLong() }
            }

            mAdapter.notifyItemChanged(modifyData.size - 1)

        }
        //C100B的数据本地缓存到Room本地
        val bTdataUp =
            C100BBlueUpLoad(
                username = username!!,
                //传入各个属性
                timeStamp = timeStampString,
                serialNumber = voltInt.toString(),
                temperature = tempDouble.toString(),
                humidity = if (!deviceTransWay) "0" else hunInt.toString(),
                voltage = scriptTime.toString()
            )
        // The same cache insert as in parseAndSaveRecord, using the values shown in the row.
        disposable.add(
            viewModel.insertSingleData(bTdataUp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("单条数据插入成功~~~~~~~~~~~~~~~~~~~~~~~~~~")
                }, { error ->
                    LogUtil.e("单条数据插入失败:$error")
                })
        )
        //温度集合存入
        tepList.add(tempDouble)
        //湿度集合存入
        humList.add(hunInt)
    }

    /**
     * Back mirrors the left icon: it posts a cancel event only while loading, then finishes.
     * Returning true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {

                if (!isLoadSucceed) {

                    AssetsBlueSendDataEvent("CancelUpLoad", "12").post()
                    finish()
                } else {

                    finish()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Called only after the server check succeeds. modifyData must not be empty, which the upload
     * click has already required.
     */
    private fun upLoadData() {
        //处理数据 去掉[]和", "符号,并去掉最后一个字符
        val dataArray = modifyData.toString().replace("[", "")
            .replace("]", "").replace(", ", "").let {
                // Removes the brackets and every ", " from the list's text, which joins each
                // entity's toString with no separator, then drops the final character.
                it.substring(0, it.length - 1)
            }
        //处理数据 去掉空格和[],并把,替换为;
        val packageArray = blueDataList.toString().replace(" ", "").replace("[", "")
            .replace("]", "").replace(",", ";").let {
                // For example, ["AA", "BB"] becomes "AA;BB": spaces go, brackets go, and commas
                // become semicolons.
                it
            } //package
        // 获取版本号存入
        val packageManager: PackageManager = packageManager
        // The app label and versionName are sent as source and appVersion.
        val pagInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val labelRes = pagInfo.applicationInfo.labelRes
        val appName = resources.getString(labelRes)
        val appVersion = pagInfo.versionName

        // 蓝牙设备传过来的时间戳和主机的时间戳转换字符串处理,应为数据可能有多条,所以要获取集合的第一条和最后一条
        val startTimeStamp = modifyData[0].timeStamp
        val endTimeStamp = modifyData[modifyData.size - 1].timeStamp

        var param = HashMap<String, Any>()
        param["mainSerial"] = deviceID.toString()
        param["serial"] = deviceID + "008"
        param["portNum"] = "8"
        param["dataType"] = "2" //数据类型
        param["startTimestamp"] = startTimeStamp.toString()
        param["endTimestamp"] = endTimeStamp.toString()
        param["recordedCounts"] = modifyData.size.toString()
        // Sends "null" if no version reply arrived before the upload.
        param["firmwareVersion"] = firmwareVersion.toString()
        param["manufacturerCode"] = companyCode.toString()
        param["macAddress"] = deviceMac.toString()

        param["source"] = appName
        param["appVersion"] = appVersion
        param["os"] = "Android"
        param["osVersion"] = Build.VERSION.RELEASE
        param["phoneModel"] = Build.MODEL
        param["data"] = dataArray
        param["packets"] = packageArray

        // The result comes back through OnBlueToothDataSuccess or OnBlueToothDataFaild.
        mPresenter?.blueToothDataP(username!!, apiMd5Key!!, timestamp!!, param as MutableMap<String, Any>)
    }

    /**
     * If hasPrevious is true, a dialog asks whether to overwrite: confirm calls upLoadData and
     * cancel dismisses. If it is false, the upload goes ahead at once. A null response does
     * nothing.
     */
    override fun OnBlueToothCheckSuccess(response: ApiResponse<BlueToothCheckResponse>?) {

        response?.let {
            //是否存在数据

            if (response.data?.hasPrevious!!) {

                MaterialDialog(this).show {
                    title(R.string.upload_tips)
                    // The dialog is not cancelable, so the user must pick one of the two buttons.
                    cancelable(false)
                    message(text = "${response.message}")
                    positiveButton(text = getString(R.string.submit_cover)) {
                        upLoadData()
                    }
                    negativeButton(R.string.cancle_upload) {
                        dismiss()
                    }
                }
            } else {

                upLoadData()
            }
        }
    }

    override fun OnBlueToothCheckFaild(errorMsg: String) {

    }

    override fun OnBlueToothReportSuccess(response: ApiResponse<String>) {

    }

    override fun OnBlueToothReportFaild(errorMsg: String) {

    }

    override fun OnBlueToothDataSuccess(response: ApiResponse<Any>) {

        // Shows the server's message in a dialog that the user must confirm.
        MaterialDialog(this).show {
            title(R.string.reminder)
            cancelable(false)
            message(text = "${response.message}")
            positiveButton(text = getString(R.string.confirm)) {
                dismiss()
            }
        }

    }

    override fun OnBlueToothDataFaild(errorMsg: String) {

    }


}
