/*
 * Collects the options for printing one device's records over a time range and, once they pass
 * validation, starts SinglePrintPreviewActivity with them. Setup happens in initData: it reads
 * serial, title and the start and end times from the intent, restores the saved interval choice
 * from the user print info store, attaches input filters to the two temperature fields and the
 * custom interval, and asks the presenter for the company-name config and the table header rules.
 * Those presenter results come back through the contract callbacks, which fill printHeadRuleList
 * and the header label and, when the config allows it, reveal the company section and load stored
 * transport, shipper and consignee names. A different header can be picked in
 * SpoTableHeaderSetActivity and comes back through onActivityResult. Pressing preview saves the
 * interval choice and, when the company section is shown, the three names, then launches the
 * preview without waiting for those saves.
 */
package com.eldatec.mvp.ui.activity.print.single

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.print.DaggerSinglePrintComponent
import com.eldatec.di.module.print.SinglePrintModule
import com.eldatec.mvp.contract.print.SinglePrintContract
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.presenter.print.single.SinglePrintPresenter
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.Injection
import com.eldatec.persistence.printInfo.UserPrintInfo
import com.eldatec.persistence.print_option.PrintOption
import com.eldatec.persistence.print_option.PrintOptionViewModel
import com.eldatec.persistence.print_option.PrintOptionViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RadioSelectorView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.math.BigDecimal

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SinglePrintActivity : BaseActivity<SinglePrintPresenter>(), SinglePrintContract.View {
    /**
     * Builds a component from the app component and a SinglePrintModule that receives this
     * activity, then injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSinglePrintComponent.builder().appComponent(appComponent)
            .singlePrintModule(SinglePrintModule(this)).build().inject(this)
    }
    /**
     * Device serial from the intent extras; it is passed to the preview unchanged, as is title
     * below.
     */
    var serial: String? = ""
    var title: String? = ""
    /**
     * Start and end times from the intent. Only their first 16 characters are shown, and preview
     * later appends seconds and parses the label with yyyy-MM-dd HH:mm:ss, so each string must be
     * at least 16 characters long in that shape.
     */
    var printStartTime: String? = null
    var printEndTime: String? = null
    /**
     * Labels for the five interval choices, filled in initData. Index 4 is the custom choice that
     * reveals spoCustomTimeInterval; indices 0 to 3 become intervals 1, 5, 10 and 30 at preview
     * time.
     */
    lateinit var timeInterval:Array<String>
    /**
     * Two ordering labels; selector position 0 becomes "asc" and any other position becomes "desc"
     * in the preview extras.
     */
    lateinit var timeSequence:Array<String>
    /**
     * Header rules from the presenter or from the header set screen; while null or empty, the
     * header button only shows a toast.
     */
    var printHeadRuleList: List<PrintHeadRuleData>? = null
    /**
     * Index into printHeadRuleList of the chosen rule; it is sent both to the header set screen
     * and to the preview.
     */
    var printHeadRuleSelect: Int = 0
    /**
     * Header item lists keyed by Int, handed to the header set screen, replaced by the map it
     * returns, and passed to the preview as titleRule.
     */
    var hashMap: HashMap<Int, MutableList<SpoTableHeaderItemData>> = HashMap<Int, MutableList<SpoTableHeaderItemData>>()

    // 登录用户名
    var timestamp: String? = null
    /**
     * username, apiMd5Key and timestamp are set only by the init block when the login flag is
     * true. initData uses all three with !!, so the screen needs a logged-in user.
     */
    var username: String? = null
    var apiMd5Key: String? = null


    /**
     * Runs at construction, before initData, reading the login flag and the user JSON through
     * MmkvKeyValueMgr.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val user = Gson().fromJson<UserInfo>(
                MmkvKeyValueMgr.get(
                    "user",
                    ""
                ),UserInfo::class.java
            )
            username = user.username
            var token = user.token

            timestamp = DateUtils().getTimestamp()
            // The request key is derived by Md5Utils from username, token and this timestamp; the
            // same timestamp goes with the key in both presenter calls.
            apiMd5Key = Md5Utils().apiMd5Key(
                username!!, token, timestamp!!
            )
        }
    }


    /**
     * Assigned in initData. The viewModels delegates read their factory only on first access, so
     * viewModel and printOptionVM must not be touched before initData has set both factories.
     */
    private lateinit var viewModelFactory: UserViewModelFactory
    private val viewModel by viewModels<UserViewModel> { viewModelFactory }


    /**
     * Factory for printOptionVM, assigned in initData together with viewModelFactory.
     */
    private lateinit var pintOptionFactory: PrintOptionViewModelFactory
    private val printOptionVM by viewModels<PrintOptionViewModel> { pintOptionFactory }

    /**
     * Returns the layout resource for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_single_print
    }

    /**
     * Runs the screen setup. Both factories are assigned first because queryUserPrintInfo and the
     * print option observer below reach the lazily created view models.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModelFactory = Injection.provideViewModelFactory(this)
        pintOptionFactory = Injection.providePrintOptionFactory(this)

        var all = resources.getString(R.string.whole)
        var fiveMinute = resources.getString(R.string.five_minutes)
        var tenMinutes = resources.getString(R.string.ten_minutes)
        var thirtyMin = resources.getString(R.string.thirty_temperature)
        var custom = resources.getString(R.string.custom)
        // Order matters: positions 0 to 4 of the interval selector index this array, and position
        // 4 is treated as custom everywhere below.
        timeInterval = arrayOf(all,fiveMinute,tenMinutes,thirtyMin,custom)

        var asc = resources.getString(R.string.asc)
        var des = resources.getString(R.string.des)
        timeSequence = arrayOf(asc,des)

        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The default toolbar title is blanked so the heading comes from the toolbarTitle view
        // instead.
        toolbar!!.apply {
            title = ""
        }
        findViewById<TextView>(R.id.toolbarTitle)!!.text= toolbar!!.resources.getString(R.string.print_options)
        setSupportActionBar(toolbar)
        // Navigation is configured after setSupportActionBar; the back arrow simply closes the
        // screen.
        toolbar!!.apply {
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener {
                finish()
            }
        }

        val extras = intent.extras
        // Without extras, serial and title stay empty strings and both times stay null, so the
        // time labels keep the text from the layout.
        if (extras != null) {
            serial = extras.getString("serial")
            title = extras.getString("title")
            printStartTime = extras.getString("printStart")
            printEndTime = extras.getString("printEnd")
        }
        printStartTime?.let {
            findViewById<TextView>(R.id.startTimeTv).setText(it.substring(0, 16))

        }
        printEndTime?.let {
            findViewById<TextView>(R.id.endTimeTv).setText(it.substring(0, 16))
        }

        // Restores the saved interval choice; the interval selector is only configured inside this
        // query's callbacks, not here.
        queryUserPrintInfo(username!!)


        var spoTimeSequence = findViewById<RadioSelectorView>(R.id.spoTimeSequence)
        // The order selector always starts at position 0, ascending; unlike the interval, it is
        // not restored from storage.
        spoTimeSequence.apply {
            setOnChangeListener {
                LogUtil.e("b" + findViewById<RadioSelectorView>(R.id.spoTimeSequence).getPosition())
            }
            setPosition(0)
            init(timeSequence.size, timeSequence)
            draw()
        }






        // Limits the lowest temperature to one decimal place, turns a lone "." into "0." and cuts
        // a leading zero followed by a digit back to "0". Each setText inside the handler fires
        // this watcher again with the corrected text, which then passes every check unchanged.
        var spoMinTemperature = findViewById<LastInputEditText>(R.id.spoMinTemperature)
        spoMinTemperature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                if (s.toString().contains(".")) {
                    // Counts the characters after the first dot: for "12.345", 6 - 1 - 2 = 3 is
                    // above 1, so the text is cut to "12.3" and the cursor moved to its end.
                    if (s.length - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(s.length)
                    }
                }
                //判断一下是不是空格，如果文本是空格，去掉
                var str: String? = null
                // Trims characters whose code is at or below the space from both ends, like
                // String.trim: st skips leading ones, then, once isEnd is set, end walks back from
                // the right. All-blank text leaves st past end and yields an empty string.
                val sequence = s.toString()
                var st = 0
                var end = sequence.length - 1
                var isEnd=false
                while (st <= end) {
                    val charAt = sequence[if(!isEnd) st else end];
                    val isEmpty=charAt.code<=' '.code
                    if(!isEnd) {
                        if (!isEmpty) {
                            isEnd = true
                        } else {
                            st++
                        }
                    } else {
                        if (!isEmpty) break;
                        end--;
                    }
                }
                str = sequence.subSequence(st, end+1).toString().substring(0)



                // Only a lone dot after trimming is prefixed, so "." becomes "0." with the cursor
                // placed after the dot.
                if (str == ".") {
                    s = "0$s"
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s)
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(2)
                }
                // Repeats the trim for the leading-zero rule: when the trimmed text is longer than
                // one character and its second character is not a dot, as in "05", the field is
                // reset to "0"; "0.5" and "0." are kept.
                if (s.toString().startsWith("0")) {
                    var s1 = false
                    //判断一下是不是空格，如果文本是空格，去掉
                    val sequence = s.toString()
                    var st = 0
                    var end = sequence.length - 1
                    var isEnd=false
                    while (st <= end) {
                        val charAt = sequence[if(!isEnd) st else end];
                        val isEmpty=charAt.code<=' '.code
                        if(!isEnd) {
                            if (!isEmpty) {
                                isEnd = true
                            } else {
                                st++
                            }
                        } else {
                            if (!isEmpty) break;
                            end--;
                        }
                    }
                    var str1 = sequence.subSequence(st, end+1).toString()

                    if (str1.length > 1) {
                        s1 = true
                    }
                    if (s1) {
                        var str: String? = null
                        str = s.toString().substring(1, 2)
                        if (str != ".") {
                            findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s.subSequence(0, 1))
                            findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(1)
                            return
                        }
                    }
                }
            }

        })


        // Same filtering as the lowest temperature watcher, applied to spoMaxTemperature; a change
        // to one rule has to be made in both watchers.
        var spoMaxTemperature = findViewById<LastInputEditText>(R.id.spoMaxTemperature)
        spoMaxTemperature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                if (s.toString().contains(".")) {
                    if (s.length - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(s.length)
                    }
                }
                //判断一下是不是空格，如果文本是空格，去掉
                var str: String? = null
                val sequence = s.toString()
                var st = 0
                var end = sequence.length - 1
                var isEnd=false
                while (st <= end) {
                    val charAt = sequence[if(!isEnd) st else end];
                    val isEmpty=charAt.code<=' '.code
                    if(!isEnd) {
                        if (!isEmpty) {
                            isEnd = true
                        } else {
                            st++
                        }
                    } else {
                        if (!isEmpty) break;
                        end--;
                    }
                }
                str = sequence.subSequence(st, end+1).toString().substring(0)



                if (str == ".") {
                    s = "0$s"
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s)
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(2)
                }
                if (s.toString().startsWith("0")) {
                    var s1 = false
                    //判断一下是不是空格，如果文本是空格，去掉
                    val sequence = s.toString()
                    var st = 0
                    var end = sequence.length - 1
                    var isEnd=false
                    while (st <= end) {
                        val charAt = sequence[if(!isEnd) st else end];
                        val isEmpty=charAt.code<=' '.code
                        if(!isEnd) {
                            if (!isEmpty) {
                                isEnd = true
                            } else {
                                st++
                            }
                        } else {
                            if (!isEmpty) break;
                            end--;
                        }
                    }
                    var str1 = sequence.subSequence(st, end+1).toString()

                    if (str1.length > 1) {
                        s1 = true
                    }
                    if (s1) {
                        var str: String? = null
                        str = s.toString().substring(1, 2)
                        if (str != ".") {
                            findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s.subSequence(0, 1))
                            findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(1)
                            return
                        }
                    }
                }
            }

        })








        // Regex.matches tests the whole text, so this clears the field only when it is exactly
        // "0"; text such as "05" is left as typed.
        var spoCustomTimeInterval = findViewById<EditText>(R.id.spoCustomTimeInterval)
        spoCustomTimeInterval.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var spoCustomTimeInterval = findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                if (Regex("^0").matches(spoCustomTimeInterval)) {
                    findViewById<EditText>(R.id.spoCustomTimeInterval).setText("")
                }
            }

        })





        /**
         * 获取台头是否显示在后台
         */
        var mapConfig = HashMap<String, String>().apply {
            // The config result arrives in onConfigCompanySuccess or onConfigCompanyFaild; only a
            // positive has flag changes the screen.
            put("code","CustomPDFCompanyName")
        }
        // mPresenter is nullable here, so without a presenter both requests are skipped with no
        // message.
        mPresenter?.configCompanyP(username!!, apiMd5Key!!, timestamp!!, mapConfig)





        /**
         * 获取表头规则
         */
        var mapHeader = HashMap<String, String>().apply {
            // The rules come back in OnPrintHeadRuleSuccess, which picks the default header, or in
            // OnPrintHeadRuleFaild, which shows the error.
            put("ruletype","0")
        }
        mPresenter?.printHeadRuleP(username!!, apiMd5Key!!, timestamp!!, mapHeader)





        // Results of queryAllPrintOption, triggered from onConfigCompanySuccess, arrive here. The
        // first entry whose userName equals the logged-in username prefills the three company
        // fields; with no match the fields keep what they hold.
        printOptionVM.listPrintOption.observe(this) {
            // The cast needs the emitted list to be a MutableList; the stored list is reused on
            // preview to choose between updating and inserting.
            localPrintOptionList = it as MutableList<PrintOption>
            LogUtil.e("获取本地所有打印选项#################################################################" + localPrintOptionList)
            if (localPrintOptionList.isNotEmpty()) {
                localPrintOptionList.let {
                    var optionAu = it.firstOrNull { it.userName == username }
                    optionAu?.let {
                        findViewById<LastInputEditText>(R.id.transportNameEt).setText(it.transportName)
                        findViewById<LastInputEditText>(R.id.shipperEt).setText(it.shipperName)
                        findViewById<LastInputEditText>(R.id.consigneeEt).setText(it.consigneeName)
                    }
                }
            }
        }




    }

    /**
     * Reads the saved interval on an IO thread and applies it on the main thread. On success the
     * selector is restored to singOpTimeType and the custom field to singOpTime; on error it falls
     * back to position 0 and a custom value of "5". The same change listener is set either way and
     * shows spoCustomInterval only at position 4.
     */
    private fun queryUserPrintInfo(userName: String) {
        disposable.add(
            viewModel.querySingleUserPrintInfo(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { userPrintInfo ->
                        disposable.clear()
                        // The composite is cleared just before this, disposing the subscription
                        // once the first value arrives. A null value leaves the interval selector
                        // unconfigured.
                        userPrintInfo?.let {

                            var spoTimeInterval = findViewById<RadioSelectorView>(R.id.spoTimeInterval)
                            spoTimeInterval.apply {
                                setOnChangeListener {
                                    var a = findViewById<RadioSelectorView>(R.id.spoTimeInterval).getPosition()
                                    LogUtil.e("a" + a)
                                    if (a == 4){
                                        this@SinglePrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.VISIBLE
                                    } else {
                                        this@SinglePrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.GONE
                                    }
                                }
                                // The position is set before init and draw, the same order used
                                // for the order selector.
                                setPosition(it.singOpTimeType)
                                init(timeInterval.size, timeInterval)
                                draw()
                            }

                            findViewById<EditText>(R.id.spoCustomTimeInterval).setText(it.singOpTime)
                        }

                        LogUtil.e("查询用户打印信息正确:" + userPrintInfo)
                    }, { e ->
                        LogUtil.e("查询用户打印信息数据错误:" + e)

                        var spoTimeInterval = findViewById<RadioSelectorView>(R.id.spoTimeInterval)
                        spoTimeInterval.apply {
                            setOnChangeListener {
                                var a = findViewById<RadioSelectorView>(R.id.spoTimeInterval).getPosition()
                                LogUtil.e("a" + a)
                                if (a == 4){
                                    this@SinglePrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.VISIBLE
                                } else {
                                    this@SinglePrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.GONE
                                }
                            }
                            setPosition(0)
                            init(timeInterval.size, timeInterval)
                            draw()
                        }

                        // Fallback when the lookup fails: the first interval is selected and the
                        // custom field is prefilled with 5 for when the user picks custom.
                        findViewById<EditText>(R.id.spoCustomTimeInterval).setText("5")
                    }
                )
        )
    }



    /**
     * Saves the changed print info on an IO thread; the composite is cleared after success, while
     * an error is only logged.
     */
    private fun updateUserPrintInfo(userPrintInfo: UserPrintInfo) {
        disposable.add(
            viewModel.updateUserPrintInfo(userPrintInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               disposable.clear()
                               LogUtil.e("更新用户用户打印信息正确:")
                           },
                           { e ->
                               LogUtil.e("更新用户用户打印信息数据错误:" + e)
                           })
        )
    }







    /**
     * Holds this screen's Rx subscriptions. Several success handlers call clear() on it, which
     * disposes every subscription it holds at that moment.
     */
    private val disposable = CompositeDisposable()
    @OnClick(
        R.id.startTimeTv,
        R.id.spoPrintPreview,
        R.id.consigneeClear,
        R.id.shipperClear,
        R.id.spoTableHeaderSet,
        R.id.transportNameClear,
        R.id.endTimeTv
    )
    fun onViewClicked(view: View) {

        when (view.id) {
            R.id.startTimeTv -> {
                val context = this
                val defaultTimeStr: String =
                    findViewById<TextView>(R.id.startTimeTv).getText().toString()
                val tv = findViewById<TextView>(R.id.startTimeTv)
                // Opens the time picker with the label's current text as its default value.
                BottomTimeDialog.showBottomTime(context, defaultTimeStr, tv)
            }

            R.id.endTimeTv -> {
                val context = this
                val defaultTimeStr: String =
                    findViewById<TextView>(R.id.endTimeTv).getText().toString()
                val tv = findViewById<TextView>(R.id.endTimeTv)
                BottomTimeDialog.showBottomTime(context, defaultTimeStr, tv)
            }

            R.id.spoTableHeaderSet -> {
                if (printHeadRuleList == null || printHeadRuleList!!.size == 0) {
                    showToast(resources.getString(R.string.no_header_information_set))
                } else {
                    LogUtil.e("printHeadRuleSelect###########" + printHeadRuleSelect)
                    // Request code 1 is the one onActivityResult checks; the current rules,
                    // selection and header map go along so that screen starts from them.
                    startActivityForResult<SpoTableHeaderSetActivity>(1,  // code
                    Pair("headRuleList", printHeadRuleList),  Pair("select", printHeadRuleSelect),     Pair("map", hashMap))
                }
            }




            /**
             *打印预览
             */
            R.id.spoPrintPreview -> {
                // Seconds are appended so the whole end minute counts: the end is read as HH:mm:59
                // and the start as HH:mm:00, both in yyyy-MM-dd HH:mm:ss. The same strings feed
                // the range-length check and the timestamps below.
                if (!DateUtils().isDateOneBigger("${findViewById<TextView>(R.id.endTimeTv).text}:59", "${findViewById<TextView>(R.id.startTimeTv).text}:00", "yyyy-MM-dd HH:mm:ss")) {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))
                    return
                }

                // 判断时间是否超过三十天
                if (!DateUtils().timeInterval("${findViewById<TextView>(R.id.endTimeTv).text}:59","${findViewById<TextView>(R.id.startTimeTv).text}:00")) {
                    showToast(getString(R.string.time_over_thirty_day))
                    return
                }



                // Interval position; 4 means custom, which then needs a non-empty value.
                val checkVoltageIntervalPosition = findViewById<RadioSelectorView>(R.id.spoTimeInterval).getPosition()

                if (checkVoltageIntervalPosition == 4 && TextUtils.isEmpty(findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString())) {
                    showToast(resources.getString(R.string.custom_time_interval_cannot_empty))
                    return
                }

                var minT = findViewById<LastInputEditText>(R.id.spoMinTemperature).text.toString()
                if (TextUtils.isEmpty(minT)) {
                    showToast(resources.getString(R.string.please_enter_lowest_temperature))
                    return
                }
                var maxT = findViewById<LastInputEditText>(R.id.spoMaxTemperature).text.toString()
                if (TextUtils.isEmpty(maxT)) {
                    showToast(resources.getString(R.string.please_enter_maximum_temperature))
                    return
                }

                var maxT1 = BigDecimal(maxT.toDouble())
                var minT1 = BigDecimal(minT.toDouble())
                if (maxT1.compareTo(minT1) < 0) {
                    showToast(resources.getString(R.string.lowest_temperature_cannot_greater_than_highest_temperature))
                    return
                }

                //判断表头
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.spoTableHeader).text.toString())) {
                    showToast(resources.getString(R.string.header_cannot_empty))
                    return
                }




                var order = ""
                if (findViewById<RadioSelectorView>(R.id.spoTimeSequence).getPosition() == 0) {
                    order = "asc"
                } else {
                    order = "desc"
                }


                 var interval = ""
                // Maps the selector position to the interval sent: 0 gives "1", 1 to 3 give "5",
                // "10" and "30", and 4 gives the custom text as typed.
                when (checkVoltageIntervalPosition) {
                    0 ->{
                        interval = "1"
                    }
                    1 ->{
                        interval = "5"
                    }
                    2 ->{
                        interval = "10"
                    }
                    3 ->{
                        interval = "30"
                    }
                    4 ->{
                        interval = findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                    }
                }






                // Persists the choice by re-reading the stored record and updating it:
                // singOpTimeType always, singOpTime only for custom. clear() runs before
                // updateUserPrintInfo adds its own subscription, so that update is not disposed by
                // it; with no stored record nothing is saved.
                disposable.add(
                    viewModel.querySingleUserPrintInfo(username!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { userPrintInfo ->
                                disposable.clear()
                                userPrintInfo?.let {
                                    userPrintInfo.singOpTimeType = checkVoltageIntervalPosition
                                    if (checkVoltageIntervalPosition == 4) {
                                        userPrintInfo.singOpTime = findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                                    }
                                    updateUserPrintInfo(userPrintInfo)
                                }

                                LogUtil.e("更新用户打印信息正确:xzxzz")
                            }, { e ->
                                LogUtil.e("更新用户打印信息数据错误:" + e)
                            }
                        )
                )


                LogUtil.e("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD")
                // Company names are stored only when the config enabled the section; the entry for
                // this username is updated in place, otherwise a new PrintOption is inserted.
                if (has) {
                    localPrintOptionList?.let {
                        var optionByName = it.firstOrNull { it.userName == username }
                        optionByName?.let { it ->
                            it.transportName = findViewById<LastInputEditText>(R.id.transportNameEt).text.toString()
                            it.shipperName = findViewById<LastInputEditText>(R.id.shipperEt).text.toString()
                            it.consigneeName = findViewById<LastInputEditText>(R.id.consigneeEt).text.toString()
                            printOptionVM.updatePrintOption(it)
                        } ?: kotlin.run {
                            val transportName = findViewById<LastInputEditText>(R.id.transportNameEt).text.toString()
                            val shipper = findViewById<LastInputEditText>(R.id.shipperEt).text.toString()
                            val consignee = findViewById<LastInputEditText>(R.id.consigneeEt).text.toString()
                            val printOption = PrintOption(username!!, transportName, shipper, consignee)
                            printOptionVM.insertPrintOption(printOption)
                        }
                    }



                }










                // Converts the same start and end strings used in validation into timestamps
                // through DateUtils.timeStamp. The preview starts right away, not after the saves
                // above finish.
                var startTimeStamp =
                    findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00"
                val startStamp = DateUtils().timeStamp(startTimeStamp)

                var endTimeStamp =
                    findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59"
                val endStamp = DateUtils().timeStamp(endTimeStamp)
                // Temperatures go as the typed strings, not as the BigDecimal values; has tells
                // the preview whether the three company fields apply.
                startActivity<SinglePrintPreviewActivity>(
                    Pair("serial", serial),  Pair("title", title),
                    Pair("startStamp", startStamp),  Pair("endStamp", endStamp),  Pair("interval", interval),
                    Pair("order", order),  Pair("minTriggerT", minT),
                    Pair("maxTriggerT", maxT),
                    Pair("select", printHeadRuleSelect),
                    Pair("printHeadRuleTitle", printHeadRuleList),
                    Pair("titleRule", hashMap),
                    Pair("havehumidity", findViewById<Switch>(R.id.humiditySwitch).isChecked()),
                    Pair("has", has),
                    Pair("transportName", findViewById<LastInputEditText>(R.id.transportNameEt).text.toString()),
                    Pair("shipper", findViewById<LastInputEditText>(R.id.shipperEt).text.toString()),
                    Pair("consignee", findViewById<LastInputEditText>(R.id.consigneeEt).text.toString())
                )

            }

            R.id.transportNameClear -> {
                findViewById<LastInputEditText>(R.id.transportNameEt).setText("")
            }
            R.id.shipperClear -> {
                findViewById<LastInputEditText>(R.id.shipperEt).setText("")
            }
            R.id.consigneeClear -> {
                findViewById<LastInputEditText>(R.id.consigneeEt).setText("")
            }

        }
    }

    /**
     * Ignores null or empty responses, keeping any earlier list and selection. Otherwise it
     * selects the rule equal to PrintHeadRuleData(1), as decided by that class's equals; without
     * one, the first rule is marked isdefault = 1 and selected. The chosen rule's name fills
     * spoTableHeader, which preview requires to be non-empty.
     */
    override fun OnPrintHeadRuleSuccess(deviceResponse: List<PrintHeadRuleData>?) {
        if (deviceResponse != null) {
            if (deviceResponse.size <= 0) return
            printHeadRuleList = deviceResponse

            if (printHeadRuleList!!.contains(PrintHeadRuleData(1))) {
                var index = printHeadRuleList!!.indexOf(PrintHeadRuleData(1))
                // After contains succeeded, indexOf returns a valid index, so this range check
                // holds whenever it is reached.
                if (index in 0 until printHeadRuleList!!.size) {
                    var get = printHeadRuleList!!.get(index)
                    printHeadRuleSelect = index
                    val name = get.name
                    findViewById<TextView>(R.id.spoTableHeader).text = name
                }
            } else {
                printHeadRuleList!!.get(0).isdefault=1
                var n = printHeadRuleList!!.get(0).name
                findViewById<TextView>(R.id.spoTableHeader).text = n
                printHeadRuleSelect = 0
            }

        }

    }

    /**
     * Shows the error; printHeadRuleList keeps its earlier value, so the header button may still
     * report that no header is set.
     */
    override fun OnPrintHeadRuleFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Print options last emitted by printOptionVM. It starts empty, so preview's lookup finds
     * nothing until the query returns.
     */
    var localPrintOptionList: MutableList<PrintOption> = mutableListOf()
    /**
     * Set only by onConfigCompanySuccess; it gates saving the company names and is also sent to
     * the preview as the has extra.
     */
    private var  has = false
    /**
     * Reveals the company fields and loads stored names only when response.has is true; a false
     * flag leaves the section as it is.
     */
    override fun onConfigCompanySuccess(response: ConfigCompanyResponse) {
        if (response.has) {
            findViewById<LinearLayout>(R.id.configCompanyLL).visibility = View.VISIBLE
            has = true
            printOptionVM.queryAllPrintOption()
        }
    }

    /**
     * Failure is ignored, so has stays false and no company names are saved.
     */
    override fun onConfigCompanyFaild(errorMsg: String) {
    }




    /**
     * Only request 1 with result code 2 is applied. Selection, header map and rule list are
     * replaced together, and the label takes the returned titleName.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == 2) {
                printHeadRuleSelect = data!!.getIntExtra("select",0)
                // Unchecked casts: the returned extras must hold the same HashMap and list types
                // that were sent to the header set screen.
                hashMap = data.getSerializableExtra("map") as HashMap<Int, MutableList<SpoTableHeaderItemData>>
                printHeadRuleList = data.getSerializableExtra("headRuleList") as MutableList<PrintHeadRuleData>
                var titleName = data.getStringExtra("titleName")
                findViewById<TextView>(R.id.spoTableHeader).setText(titleName)
            }
        }
    }
}
