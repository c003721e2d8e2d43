/*
 * Collects print options for one device record range and opens the print preview screen with them.
 * The init block reads the saved login from MMKV and derives the username, timestamp and signing
 * key before any lifecycle call. initData then reads the serial, title and time range extras, sets
 * up the selectors and input filters, and asks the presenter for header rules. The presenter
 * answers through OnPrintHeadRuleSuccess, and the header set screen answers through
 * onActivityResult; both update the shared printHeadRuleList, printHeadRuleSelect and hashMap that
 * the preview click later forwards.
 */
package com.eldatec.mvp.ui.activity.waybill.print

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
import com.eldatec.mvp.ui.activity.print.single.SinglePrintPreviewActivity
import com.eldatec.mvp.ui.activity.print.single.SpoTableHeaderSetActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RadioSelectorView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.math.BigDecimal

class WayBillPrintActivity : BaseActivity<SinglePrintPresenter>(), SinglePrintContract.View {

    /**
     * Index into printHeadRuleList of the header rule in use; it is set by the rule response, by
     * the header set screen, and sent on to both screens.
     */
    var printHeadRuleSelect = 0
    var printHeadRuleList: List<PrintHeadRuleData>? = null

    /**
     * Builds the Dagger graph that injects mPresenter, passing this activity into
     * SinglePrintModule.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSinglePrintComponent
            .builder()
            .appComponent(appComponent)
            .singlePrintModule(SinglePrintModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_print
    }

    /**
     * Filled from the launching intent's extras and forwarded unchanged to the preview screen; the
     * two time fields hold stamp strings for DateUtils.stampToTime.
     */
    var serial: String? = ""
    var title: String? = ""
    var printStartTime: String? = null
    var printEndTime: String? = null

    override fun initData(savedInstanceState: Bundle?) {

        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        var toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = toolbar!!.resources.getString(R.string.print_options)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val bundle = this.intent.extras
        if (bundle != null) {
            serial = bundle.getString("serial")
            title = bundle.getString("title")
            printStartTime = bundle.getString("printStart")
            printEndTime = bundle.getString("printEnd")
        }

        // The order of these labels fixes the selector positions used later: 0 is all, 1 to 3 are
        // the fixed intervals, and 4 is custom.
        timeInterval = arrayOf(
            resources.getString(R.string.whole),//全部
            resources.getString(R.string.five_minutes),//5分钟
            resources.getString(R.string.ten_minutes),//10分钟
            resources.getString(R.string.thirty_temperature),//30分钟
            resources.getString(R.string.custom)//自定义
        )

        timeSequence = arrayOf(
            resources.getString(R.string.asc),//正序
            resources.getString(R.string.des)//倒序
        )

        // The printStart and printEnd extras are required, because the !! throws if either is
        // missing. The labels show the converted times that the preview click later parses back.
        findViewById<TextView>(R.id.startTimeTv)
            .text = DateUtils().stampToTime(printStartTime!!).toString()

        findViewById<TextView>(R.id.endTimeTv)
            .text = DateUtils().stampToTime(printEndTime!!).toString()

        findViewById<RadioSelectorView>(R.id.spoTimeInterval).apply {
            setOnChangeListener {
                // Position 4 is the custom entry, the last label in timeInterval. Choosing it
                // reveals the custom interval field, and any other choice hides it.
                var timePosition = findViewById<RadioSelectorView>(R.id.spoTimeInterval).position
                LogUtil.e("a" + timePosition)
                if (timePosition == 4) {
                    this@WayBillPrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.VISIBLE
                } else {
                    this@WayBillPrintActivity.findViewById<LinearLayout>(R.id.spoCustomInterval).visibility = View.GONE
                }
            }
            // The position is set before init and draw, so the first entry appears selected when
            // first shown.
            position = 0
            init(timeInterval.size, timeInterval)
            draw()
        }

        findViewById<RadioSelectorView>(R.id.spoTimeSequence).apply {
            setOnChangeListener {
                LogUtil.e("b" + findViewById<RadioSelectorView>(R.id.spoTimeSequence).position)
            }
            position = 0
            init(timeSequence.size, timeSequence)
            draw()
        }

        findViewById<LastInputEditText>(R.id.spoMinTemperature)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Keeps at most one digit after the decimal point. For "12.34", indexOf is 2
                    // and 5 - 1 - 2 = 2 > 1, so the text becomes subSequence(0, 4) = "12.3" with
                    // the cursor at the end. Each setText fires onTextChanged again, but the
                    // rewritten text passes every check, so the loop ends.
                    if (s.toString().contains(".")) {
                        if (s!!.length - 1 - s.toString().indexOf(".") > 1) {
                            var new = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                            findViewById<LastInputEditText>(R.id.spoMinTemperature).apply {
                                setText(new)
                                setSelection(new.length)
                            }
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the point.
                    if (s.toString().trim { it <= ' ' } == ".") {
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).apply {
                            setText("0" + s)
                            setSelection(2)
                        }
                    }
                    // A leading zero may only be followed by a point. For "05", the second char
                    // "5" is not ".", so the text is cut back to "0"; "0.5" is left as typed.
                    if (s.toString().startsWith("0")
                        && s.toString().trim { it <= ' ' }.length > 1
                        && s.toString().substring(1, 2) != "."
                    ) {
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).apply {
                            setText(s!!.subSequence(0, 1))
                            setSelection(1)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        findViewById<LastInputEditText>(R.id.spoMaxTemperature)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Same one-decimal limit as the minimum field: "7.25" becomes "7.2".
                    if (s.toString().contains(".")) {
                        if (s!!.length - 1 - s.toString().indexOf(".") > 1) {
                            var new = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                            findViewById<LastInputEditText>(R.id.spoMaxTemperature).apply {
                                setText(new)
                                setSelection(new.length)
                            }
                        }
                    }
                    // A lone "." becomes "0.", the same as in the minimum field.
                    if (s.toString().trim { it <= ' ' } == ".") {
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).apply {
                            setText("0" + s)
                            setSelection(2)
                        }
                    }
                    // A leading zero not followed by a point is trimmed to "0", so "08" becomes
                    // "0".
                    if (s.toString().startsWith("0")
                        && s.toString().trim { it <= ' ' }.length > 1
                        && s.toString().substring(1, 2) != "."
                    ) {
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).apply {
                            setText(s!!.subSequence(0, 1))
                            setSelection(1)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        findViewById<EditText>(R.id.spoCustomTimeInterval)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Re-reads the field instead of using the callback argument. Regex.matches
                    // tests the whole text, so only a text of exactly "0" is cleared; "05" or "10"
                    // stay.
                    var s =
                        findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                    if (Regex("^0").matches(s)) {
                        findViewById<EditText>(R.id.spoCustomTimeInterval).apply {
                            setText("")
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        // Requests the header rules with ruletype "0", signed with the username, key and timestamp
        // from the init block; the !! requires that the login branch ran. The reply arrives in
        // OnPrintHeadRuleSuccess or OnPrintHeadRuleFaild.
        var map = HashMap<String, String>()
        map.put("ruletype", "0")
        mPresenter?.printHeadRuleP(username!!, apiMd5Key!!, timestamp!!, map)
    }

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs at construction, before initData. When "login" is false in MMKV, the three credential
     * fields stay null. Otherwise the stored user JSON gives the username and token, which
     * Md5Utils combines with the timestamp into apiMd5Key.
     */
    init {
        val isLogin = MmkvKeyValueMgr.get("login", false) as Boolean
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val tempuserinfo = MmkvKeyValueMgr.get("user", "")
            var userinfo = Gson().fromJson(tempuserinfo, UserInfo::class.java)
            username = userinfo.username
            var token = userinfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * Header column settings keyed by Int, as returned by the header set screen; it starts empty
     * and is passed to both the header set and preview screens.
     */
    var hashMap: HashMap<Int, List<SpoTableHeaderItemData>> = HashMap<Int, List<SpoTableHeaderItemData>>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call in the spoTableHeaderSet branch,
        // and result code 2 is the only result handled. The returned selection, map and rule list
        // replace the current ones, and the chosen name is shown as the header.
        if (requestCode == 1 && resultCode == 2) {
            printHeadRuleSelect = data!!.getIntExtra("select", 0)
            hashMap = data.getSerializableExtra("map") as HashMap<Int, List<SpoTableHeaderItemData>>
            printHeadRuleList = data.getSerializableExtra("headRuleList") as MutableList<PrintHeadRuleData>
            var titleName = data.getStringExtra("titleName")
            findViewById<TextView>(R.id.spoTableHeader).text = titleName
        }
    }

    override fun OnPrintHeadRuleSuccess(deviceResponse: List<PrintHeadRuleData>?) {
        // A null or empty response leaves the current list, selection and header label unchanged.
        if (deviceResponse != null && deviceResponse.size > 0) {
            printHeadRuleList = deviceResponse
            // Finds an entry equal to PrintHeadRuleData(1), as judged by that class's equals, and
            // selects its index. If there is none, the first entry is marked isdefault = 1 and
            // selected at index 0. Either way, the header label shows the chosen name.
            if (deviceResponse.contains(PrintHeadRuleData(1))) {
                val position = deviceResponse.indexOf(PrintHeadRuleData(1))
                if (position >= 0 && position < deviceResponse.size) {
                    var itemData = deviceResponse[position]
                    printHeadRuleSelect = position
                    val data = itemData.name
                    findViewById<TextView>(R.id.spoTableHeader).text = data
                }
            } else {
                deviceResponse[0].isdefault = 1
                var itemData = deviceResponse[0]
                itemData?.apply {
                    val data = itemData.name
                    findViewById<TextView>(R.id.spoTableHeader).text = data
                }
                printHeadRuleSelect = 0
            }
        }
    }

    override fun OnPrintHeadRuleFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onConfigCompanySuccess(response: ConfigCompanyResponse) {

    }

    override fun onConfigCompanyFaild(errorMsg: String) {

    }

    lateinit var timeInterval: Array<String>
    lateinit var timeSequence: Array<String>

    /**
     * ButterKnife binds these view ids to this handler; only the preview and header set ids have
     * branches.
     */
    @OnClick(R.id.startTimeTv, R.id.endTimeTv, R.id.spoPrintPreview, R.id.spoTableHeaderSet)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoPrintPreview -> {
                // The labels hold minute precision, so ":00" and ":59" are added to match the
                // seconds pattern. If both show the same minute, the end text is at :59 and the
                // start at :00, so the check passes. The same padding is used for the stamps
                // below.
                if (DateUtils().isDateOneBigger(
                        findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59",
                        findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00",
                        "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    // The checks run in order, and each failure shows a toast and returns: custom
                    // interval empty, minimum missing, maximum missing, maximum below minimum,
                    // header empty.
                    val timePosition =
                        findViewById<RadioSelectorView>(R.id.spoTimeInterval).position
                    if (timePosition == 4
                        && TextUtils.isEmpty(
                            findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                        )
                    ) {
                        showToast(resources.getString(R.string.custom_time_interval_cannot_empty))//客制化时间间隔不能为空
                        return
                    }
                    val minTem =
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).text.toString()
                    if (TextUtils.isEmpty(minTem)) {
                        showToast(resources.getString(R.string.please_enter_lowest_temperature))//请输入最低温度
                        return
                    }
                    val maxTem = findViewById<LastInputEditText>(R.id.spoMaxTemperature).text.toString()
                    if (TextUtils.isEmpty(maxTem)) {
                        showToast(resources.getString(R.string.please_enter_maximum_temperature))//请输入最高温度
                        return
                    }

                    // BigDecimal is used only for comparing; the raw strings minTem and maxTem are
                    // what is sent on. Equal values pass, since only compareTo < 0 is rejected.
                    val maxT = BigDecimal(maxTem.toDouble())
                    val minT = BigDecimal(minTem.toDouble())

                    if (maxT.compareTo(minT) < 0) {
                        showToast(resources.getString(R.string.lowest_temperature_cannot_greater_than_highest_temperature))//最低温度不能大于最高温度
                        return
                    }

                    val printHeaderTitle = findViewById<TextView>(R.id.spoTableHeader).text.toString()
                    if (TextUtils.isEmpty(printHeaderTitle)) {
                        showToast(resources.getString(R.string.header_cannot_empty))//表头不能为空
                        return
                    }

                    // Position 0 of the sequence selector is ascending and any other position is
                    // descending, matching the order of timeSequence.
                    val timeSequencePosition = findViewById<RadioSelectorView>(R.id.spoTimeSequence).position

                    var asc = ""
                    if (timeSequencePosition == 0) {
                        asc = "asc"
                    } else {
                        asc = "desc"
                    }
                    var interval = ""
                    // Maps the selector position to minutes as a string. The "all" entry at
                    // position 0 is sent as "1", and position 4 sends the typed custom value,
                    // which the check above ensures is not empty.
                    interval = when (timePosition) {
                        0 -> "1"
                        1 -> "5"
                        2 -> "10"
                        3 -> "30"
                        4 -> findViewById<EditText>(R.id.spoCustomTimeInterval).text.toString()
                        else -> {
                            ""
                        }
                    }

                    var startStamp = DateUtils().timeStamp(findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00")
                    var endStamp = DateUtils().timeStamp(findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59")
                    // Launches the preview with the range as stamps, the interval, the order, both
                    // temperature limits as typed, the header selection, the rule list, the column
                    // map, and the humidity switch state.
                    startActivity<SinglePrintPreviewActivity>(
                        "serial" to serial,
                        "title" to title,
                        "startStamp" to startStamp,
                        "endStamp" to endStamp,
                        "interval" to interval,
                        "order" to asc,
                        "minTriggerT" to minTem,
                        "maxTriggerT" to maxTem,
                        "select" to printHeadRuleSelect,
                        "printHeadRuleTitle" to printHeadRuleList,
                        "titleRule" to hashMap,
                        "havehumidity" to findViewById<Switch>(R.id.humiditySwitch).isChecked
                    )
                } else {
                    showToast(resources.getString(R.string.start_time_canno_greater_than_end_time))//开始时间不能大于结束时间
                }
            }
            R.id.spoTableHeaderSet -> {
                LogUtil.e("printHeadRuleSelect:" + printHeadRuleSelect)
                // Opens the header set screen only when rules have loaded; otherwise it shows a
                // toast. Its result returns through onActivityResult with request code 1.
                if (printHeadRuleList != null && printHeadRuleList!!.size != 0) {
                    startActivityForResult<SpoTableHeaderSetActivity>(1,
                        "headRuleList" to printHeadRuleList,
                        "select" to printHeadRuleSelect,
                        "map" to hashMap)
                } else {
                    showToast(resources.getString(R.string.no_header_information_set))//暂无表头信息设置
                    return
                }
            }
        }
    }
}
