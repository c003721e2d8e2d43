/*
 * Lets the user choose a time span, a sort order and, for two company codes, a humidity option,
 * then opens the print preview screen. Construction reads the logged-in username from key-value
 * storage. initData loads that user's saved humidity setting, reads the record span and statistics
 * from the launching intent, and sets up the toolbar, time texts and order selector. Clicking the
 * preview view saves the switch state back through UserViewModel and starts
 * AssetsBluePrintPreviewActivity with the chosen values. All Rx subscriptions share one
 * CompositeDisposable, and each success handler clears it.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.measurement

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.Injection
import com.eldatec.persistence.printInfo.UserPrintInfo
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RadioSelectorView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_blue_print_option.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 打印选项页面
 *
 */
class AssetsBluePrintOptionActivity : BaseActivity<IPresenter>() {
    /**
     * Raw start and end stamps from the intent; both must be non-null, because initData and every
     * click branch format them with the !! operator.
     */
    private var startTimeStamp: String? = null
    private var endTimeStamp: String? = null
    private var deviceID: String? = null
    /**
     * Temperature and humidity bounds and averages come from the intent extras and are passed to
     * the preview unchanged; a missing key becomes 0 or 0.0, the Bundle defaults.
     */
    private var tepMax: Double? = null
    private var tepMin: Double? = null
    private var humMax: Int? = null
    private var humMin: Int? = null
    private var tepAverage: Double? = null
    private var humAverage: Double? = null
    /**
     * Holds the query and update subscriptions; clear() disposes every subscription still held,
     * not only the one whose handler calls it.
     */
    private val disposable = CompositeDisposable()
    private var username: String? = null
    /**
     * Decides whether the humidity option is shown and whether the switch state is passed to the
     * preview.
     */
    private var companyCode: String? = null // 公司代码


    private lateinit var viewModelFactory: UserViewModelFactory
    /**
     * Created lazily on first access, so viewModelFactory must be assigned before anything touches
     * viewModel; initData assigns it on its first line, before queryUserPrintInfo.
     */
    private val viewModel: UserViewModel by viewModels { viewModelFactory }

    /**
     * Runs during construction, before initData; username stays null unless the stored login flag
     * is true.
     */
    init {
        // Reads the login flag, falling back to false when none is stored.
        val isLogin = MmkvKeyValueMgr["login", false] as Boolean
        if (isLogin) {
            //只有登录成功才会走这里，否则直接返回默认值
            username =
                Gson().fromJson(MmkvKeyValueMgr["user", ""], UserInfo::class.java).username

        }
    }

    /**
     * Plain accessors for the intent values; initData overwrites the backing fields whenever the
     * intent has extras.
     */
    fun getStartTimeStamp(): String? {
        return startTimeStamp
    }

    fun setStartTimeStamp(startTimeStamp: String?) {
        this.startTimeStamp = startTimeStamp
    }

    fun getEndTimeStamp(): String? {
        return endTimeStamp
    }

    fun setEndTimeStamp(endTimeStamp: String?) {
        this.endTimeStamp = endTimeStamp
    }

    fun getDeviceID(): String? {
        return deviceID
    }

    fun setDeviceID(deviceID: String?) {
        this.deviceID = deviceID
    }

    fun getTepMax(): Double? {
        return tepMax
    }

    fun setTepMax(tepMax: Double?) {
        this.tepMax = tepMax
    }

    fun getTepMin(): Double? {
        return tepMin
    }

    fun setTepMin(tepMin: Double?) {
        this.tepMin = tepMin
    }

    fun getHumMax(): Int? {
        return humMax
    }

    fun setHumMax(humMax: Int?) {
        this.humMax = humMax
    }

    fun getHumMin(): Int? {
        return humMin
    }

    fun setHumMin(humMin: Int?) {
        this.humMin = humMin
    }

    fun getTepAverage(): Double? {
        return tepAverage
    }

    fun setTepAverage(tepAverage: Double?) {
        this.tepAverage = tepAverage
    }

    fun getHumAverage(): Double? {
        return humAverage
    }

    fun setHumAverage(humAverage: Double?) {
        this.humAverage = humAverage
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideViewModelFactory(this)
        // Requires a logged-in user: with a null username the !! operator throws before the screen
        // is set up.
        queryUserPrintInfo(username!!)

        // Index 0 is ascending and index 1 descending, matching the order mapping used when the
        // preview opens.
        timeSequence = arrayOf(resources.getString(R.string.asc), resources.getString(R.string.des))

        findViewById<Toolbar>(R.id.toolbar).apply {

            // Clears the default title so that only the custom toolbarTitle text is visible.
            title = ""
            this@AssetsBluePrintOptionActivity.findViewById<TextView>(R.id.toolbarTitle).text = "打印选项"
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }

        // The fields keep their earlier values when the intent carries no extras bundle.
        if (intent != null) {
            val bundle = intent?.extras
            bundle?.run {
                startTimeStamp = getString("startTimeStamp")
                endTimeStamp = getString("endTimeStamp")
                deviceID = getString("deviceID")
                // getDouble and getInt return primitives, so these nullable fields are never null
                // after this block runs.
                tepMax = getDouble("tepMax")
                tepMin = getDouble("tepMin")
                humMax = getInt("humMax")
                humMin = getInt("humMin")
                tepAverage = getDouble("tepAverage")
                humAverage = getDouble("humAverage")
                companyCode = getString("companyCode")
            }
        }
        // the pickers start from the records' span (their default is the field's text)
        startTimeTv.text = DateUtils().stampToTime(startTimeStamp!!).substring(0, 16)
        // Keeps the first 16 characters of the formatted time; substring throws if stampToTime
        // returns a shorter string.
        endTimeTv.text = DateUtils().stampToTime(endTimeStamp!!).substring(0, 16)


        val spoTimeSequence = findViewById<RadioSelectorView>(R.id.spoTimeSequence)
        spoTimeSequence.setOnChangeListener(RadioSelectorView.OnChangeListener {
            LogUtil.e("b" + spoTimeSequence.getPosition())
        })
        // Starts on index 0, so the preview order defaults to "asc" until the user changes it.
        spoTimeSequence.setPosition(0)
        spoTimeSequence.init(timeSequence.size, timeSequence)
        spoTimeSequence.draw()

        // 公司代码为434A或4348时显示湿度的选择打印按钮
        if (companyCode == "434A" || companyCode == "4348") {
            val humContainer = findViewById<LinearLayout>(R.id.humContainer)
            humContainer.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_assets_blue_print_option

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    lateinit var timeSequence: Array<String>


    /**
     * 查询用户打印信息
     */
    private fun queryUserPrintInfo(userName: String) {
        // Runs off the main thread and applies the result on it, because the switch can only be
        // touched from the UI thread.
        disposable.add(viewModel.querySingleUserPrintInfo(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                disposable.clear()


                val humiditySwitch = findViewById<Switch>(R.id.humiditySwitch)
                // A stored humidityChecked of 0 means on: 0 checks the switch, and any other value
                // such as 1 unchecks it.
                humiditySwitch.isChecked = it.humidityChecked == 0
                LogUtil.e("humidityChecked~~~~~~~~:" + it.humidityChecked)

            }, {
                LogUtil.e("查询用户打印信息数据错误:$it")
            })
        )
    }


    /**
     * Persists the given record; it is called only from the preview click, after the switch state
     * has been copied into it.
     */
    private fun updateUserPrintInfo(userPrintInfo: UserPrintInfo) {
        disposable.add(viewModel.updateUserPrintInfo(userPrintInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                disposable.clear()
                LogUtil.e("更新用户用户打印信息正确:")
            }, {
                LogUtil.e("更新用户用户打印信息数据错误:$it")
            })
        )
    }

    /**
     * Butterknife binds clicks on these three views to this handler.
     */
    @OnClick(R.id.startTimeLayout, R.id.endTimeLayout, R.id.spoPrintPreview)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startTimeLayout -> {
                // Both time dialogs get the same last two arguments, the end and start stamps cut
                // to 16 characters; only the current text and the target view differ.
                BottomTimeDialog.showBottomTime(
                    this@AssetsBluePrintOptionActivity,
                    startTimeTv.text.toString(),
                    this@AssetsBluePrintOptionActivity.startTimeTv,
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.endTimeStamp!!)
                        .substring(0, 16),
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.startTimeStamp!!)
                        .substring(0, 16)
                )
            }
            R.id.endTimeLayout -> {
                BottomTimeDialog.showBottomTime(
                    this@AssetsBluePrintOptionActivity,
                    endTimeTv.text.toString(),
                    this@AssetsBluePrintOptionActivity.endTimeTv,
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.endTimeStamp!!)
                        .substring(0, 16),
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.startTimeStamp!!)
                        .substring(0, 16)
                )
            }
            R.id.spoPrintPreview -> {
                // Selector position 0 gives "asc"; every other position gives "desc".
                val order =
                    if (spoTimeSequence.getPosition() == 0) "asc" else "desc"
                // The full formatted times, not cut to 16 characters, are what the preview
                // receives.
                val startTime: String =
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.startTimeStamp!!)
                LogUtil.e("startTime!!---$startTime")
                val endTime: String =
                    DateUtils().stampToTime(this@AssetsBluePrintOptionActivity.endTimeStamp!!)
                LogUtil.e("endTime!!---$endTime")

                // 在打开页面之前更新个人设置的打印选项
                disposable.add(
                    viewModel.querySingleUserPrintInfo(username!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            disposable.clear()

                            // With no stored record nothing is saved, but the preview still opens.
                            if (it != null) {
                                // Inverse of the load mapping: a checked switch stores 0, an
                                // unchecked one stores 1.
                                it.humidityChecked =
                                    if (humiditySwitch.isChecked) 0 else 1
                                updateUserPrintInfo(it)
                            }

                            LogUtil.e("更新用户打印信息正确:xzxzz")

                        }, {
                            LogUtil.e("更新用户打印信息数据错误:$it")
                        })
                )

                // Starts straight after subscribing, so the preview can open before the query and
                // update have finished.
                AnkoInternals.internalStartActivity(
                    this@AssetsBluePrintOptionActivity,
                    AssetsBluePrintPreviewActivity::class.java,
                    arrayOf(
                        Pair("deviceID", deviceID),
                        Pair("startTime", startTime),
                        Pair("endTime", endTime),
                        Pair("order", order),
                        Pair(
                            "humidityChecked",
                            if (companyCode == "434A" || companyCode == "4348") humiditySwitch.isChecked else false
                        ),
                        Pair("tepMax", tepMax),
                        Pair("tepMin", tepMin),
                        Pair("humMax", humMax),
                        Pair("humMin", humMin),
                        Pair("tepAverage", tepAverage),
                        Pair("humAverage", humAverage)
                    )
                )


            }
            else -> {
            }
        }
    }
}
