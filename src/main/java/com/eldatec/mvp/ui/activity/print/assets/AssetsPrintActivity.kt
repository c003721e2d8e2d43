/*
 * Shows and checks the options for printing an asset's temperature report, then opens
 * AssetsPrintPreviewActivity with them as extras. The options are target probes, a time range,
 * min/max temperature triggers, an interval, a header rule and, when the company allows it,
 * transport/shipper/consignee names. Login data read at construction gives the username, timestamp
 * and key that every presenter call needs. Presenter callbacks fill the header rule and the
 * company flag `has`, and onActivityResult takes the header rule (request 1) and probe picks
 * (request 5) back from child screens. The saved interval is read and written through
 * UserViewModel Rx calls sharing one CompositeDisposable, and per-user names go through
 * PrintOptionViewModel.
 */
package com.eldatec.mvp.ui.activity.print.assets

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.print.assets.DaggerAssetsPrintComponent
import com.eldatec.di.module.print.assets.AssetsPrintModule
import com.eldatec.mvp.contract.print.assets.AssetsPrintContract
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.presenter.print.assets.AssetsPrintPresenter
import com.eldatec.mvp.ui.activity.print.single.SpoTableHeaderSetActivity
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.math.BigDecimal

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsPrintActivity : BaseActivity<AssetsPrintPresenter>(), AssetsPrintContract.View{

    /**
     * Probe groups from the "aimHead" extra, replaced by the list returned for request 5, and
     * handed back to AssetsTargetProbeActivity when the probe row is tapped.
     */
    private var aimHeadList:MutableList<AssetsAimHeadResponse>? = null
    private var assetType=0//设备类型
    private var id=0
    private var title:String?=null
    /**
     * Read from the extras and only forwarded to the preview screen.
     */
    private var showReport = false
    /**
     * Header item lists keyed by an Int. Replaced by the result of request 1 and sent both to the
     * header set screen and to the preview.
     */
    private var hashMap  =  HashMap<Int,List<SpoTableHeaderItemData>>()
    private var printHeadRuleList:List<PrintHeadRuleData>? = null
    /**
     * Index into printHeadRuleList of the chosen rule. Set by OnPrintHeadRuleSuccess or by the
     * result of request 1.
     */
    private var printHeadRuleSelect=0
    /**
     * Becomes true only in onConfigCompanySuccess when the response has the flag. Only then are
     * the three name fields saved as a PrintOption when preview is pressed.
     */
    private var has = false
    /**
     * Both factories must be assigned before viewModel or printOptionVM is first read, because the
     * delegates below resolve lazily. initData assigns them before any use.
     */
    private lateinit var viewModelFactory: UserViewModelFactory
    private lateinit var pintOptionFactory: PrintOptionViewModelFactory
    private val viewModel: UserViewModel by viewModels { viewModelFactory }
    /**
     * Shared by every Rx call here. Each success handler calls clear(), which disposes every
     * subscription it holds at that moment, not only its own.
     */
    private val disposable = CompositeDisposable()
    private val printOptionVM: PrintOptionViewModel by viewModels { pintOptionFactory }
    /**
     * Replaced with the full list on every emission of listPrintOption, then searched by username.
     */
    var localPrintOptionList: MutableList<PrintOption> = ArrayList<PrintOption>()
    private var username:String?=null
    /**
     * timestamp and apiMd5Key are computed once, when the activity is created. If the user is not
     * logged in they stay null, and the `!!` uses in initData then throw, so this screen expects a
     * logged-in user.
     */
    private var timestamp:String?=null
    private var apiMd5Key:String?=null

    /**
     * Runs when the object is built, before onCreate. It reads the "login" flag and the "user"
     * JSON from MMKV and derives the request key from username, token and timestamp.
     */
    init {
        val isLogin= MmkvKeyValueMgr.get("login",false) as Boolean
        if(isLogin){
            val info= Gson().fromJson(MmkvKeyValueMgr.get("user","") as String?, UserInfo::class.java)
            username = info.username
            val token = info.token
            timestamp = DateUtils().timestamp
            val md5Key= Md5Utils()
            apiMd5Key= md5Key.apiMd5Key(username!!,token, timestamp!!)
        }
    }

    /**
     * Builds the Dagger component with this activity as the module's view and injects the
     * activity's dependencies.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsPrintComponent
            .builder()
            .appComponent(appComponent)
            .assetsPrintModule(AssetsPrintModule(this))
            .build()
            .inject(this)
    }

    /**
     * Sets up the toolbar, reads the extras and fills the probe text. It then fills default times
     * and the saved interval, attaches input filters, and starts the company-config, local-options
     * and header-rule requests.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title=""
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.resources.getString(R.string.print_options)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        viewModelFactory = Injection.provideViewModelFactory(this)
        pintOptionFactory = Injection.providePrintOptionFactory(this)
        val bundle: Bundle? = intent.extras
        bundle?.let {
            // Unchecked cast of the serializable extra; a missing extra gives null.
            aimHeadList = bundle.getSerializable("aimHead") as MutableList<AssetsAimHeadResponse>?
            assetType = bundle.getInt("assetType")
            id= bundle.getInt("id")
            title=bundle.getString("title")
            showReport = bundle.getBoolean("showReport")
            // An empty list shows the "please select" hint. A null list goes to the else branch,
            // where `let` skips everything and the field is left untouched.
            if(aimHeadList != null && aimHeadList!!.size == 0){
                findViewById<TextView>(R.id.aimHeadTv).hint = resources.getString(R.string.please_select)
            }else{
                // Collects the headSerial of every selected head in groups whose isExpired is 0,
                // across all groups in order.
                val tempList = ArrayList<String>()
                aimHeadList?.let {it->
                    val size1 = it.size
                    for (index1 in 0 until size1){
                        var data = it[index1]
                        var aimHead = data.aimHead
                        var expired = data.isExpired
                        val size2 = aimHead.size
                        for(index2 in 0 until size2){
                            var aimHeadData = aimHead[index2]
                            //不过期并且选中
                            if(aimHeadData.isSelect && expired == 0){
                                tempList.add(aimHeadData.headSerial)
                            }
                        }
                    }
                    // Turns the list text into a comma list, e.g. [A1, B2] becomes "[A1, B2]" and
                    // then "A1,B2". Spaces inside serials are removed as well.
                    var target = tempList.toString().replace("[","").replace("]","").replace(" ","")
                    if(target != ""){findViewById<TextView>(R.id.aimHeadTv).text = target}
                    else{findViewById<TextView>(R.id.aimHeadTv).hint = resources.getString(R.string.please_select)}
                }
            }
        }
        // The start is DateUtils.hourseRollTime(now, 1). Both times are cut to their first 16
        // characters, which is down to minutes; the preview step later adds ":00" or ":59".
        val nowTime = DateUtils().nowAccurateTime
        val startTime = DateUtils().hourseRollTime(nowTime,1).substring(0,16)
        val endTime = nowTime.substring(0,16)
        findViewById<TextView>(R.id.startTimeTv).text = startTime
        findViewById<TextView>(R.id.endTimeTv).text = endTime
        // Fills the interval field from the locally saved user print info.
        queryUserPrintInfo(username!!)
        findViewById<EditText>(R.id.timeInterval).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var string = findViewById<EditText>(R.id.timeInterval).text.toString()
                // Regex.matches needs the whole text to match, so only the exact text "0" is
                // cleared. "05" or "10" are kept.
                if (Regex("^0").matches(string)){
                    findViewById<EditText>(R.id.timeInterval).setText("")
                }
            }
        })
        // Keeps the min temperature to one decimal and a valid leading zero. Calling setText
        // inside onTextChanged fires this watcher again with the new text.
        findViewById<LastInputEditText>(R.id.spoMinTemperature).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(
                text: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                var s = text
                if (s.toString().contains(".")) {
                    // 如果.后面有两个数字以上
                    if (s.length - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s)
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(s.length)
                    }
                }
                // 如果只输入了小数点，前面补0
                if (s.toString().trim().substring(0) == ".") {
                    s = "0$s"
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s)
                    findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(2)
                }
                // A leading zero followed by anything but a dot is cut to "0", e.g. "05" becomes
                // "0". The return skips nothing further because this is the last check.
                if (s.toString().startsWith("0") && s.toString().trim().length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setText(s.subSequence(0, 1))
                        findViewById<LastInputEditText>(R.id.spoMinTemperature).setSelection(1)
                        return
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Same one-decimal and leading-zero rules as the min field, applied to the max
        // temperature.
        findViewById<LastInputEditText>(R.id.spoMaxTemperature).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(
                text: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                var s = text
                if (s.toString().contains(".")) {
                    // 如果.后面有两个数字以上
                    if (s.length - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s)
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(s.length)
                    }
                }
                // 如果只输入了小数点，前面补0
                if (s.toString().trim().substring(0) == ".") {
                    s = "0$s"
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s)
                    findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(2)
                }
                if (s.toString().startsWith("0") && s.toString().trim().length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setText(s.subSequence(0, 1))
                        findViewById<LastInputEditText>(R.id.spoMaxTemperature).setSelection(1)
                        return
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        //查询公司配置
        val companyConfigMap=HashMap<String,String>()
        // Asks whether the company has the "CustomPDFCompanyName" configuration; the answer
        // arrives in onConfigCompanySuccess or onConfigCompanyFaild.
        companyConfigMap["code"]="CustomPDFCompanyName"
        mPresenter?.configCompanyP(username!!,apiMd5Key!!,timestamp!!,companyConfigMap)
        //查询本地已存储的配置
        printOptionVM.listPrintOption.observe(this@AssetsPrintActivity,{user->
            localPrintOptionList = user as MutableList<PrintOption>
            LogUtil.e("获取本地所有打印选项#################################################################$localPrintOptionList")
            if (user.isNotEmpty()){
                val printOption=localPrintOptionList.firstOrNull{it.userName==username}
                printOption?.let {
                    findViewById<LastInputEditText>(R.id.transportNameEt).setText(it.transportName)
                    findViewById<LastInputEditText>(R.id.shipperEt).setText(it.shipperName)
                    findViewById<LastInputEditText>(R.id.consigneeEt).setText(it.consigneeName)
                }
            }
        })
        val headMap=HashMap<String,String>()
        // Requests the header rules with ruletype "1"; the list arrives in OnPrintHeadRuleSuccess.
        headMap["ruletype"]="1"
        mPresenter?.printHeadRuleP(username!!,apiMd5Key!!,timestamp!!,headMap)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_print
    }

    @OnClick(R.id.spoTableHeaderSet,R.id.startTimeTv,R.id.endTimeTv,R.id.spoPrintPreview,
        R.id.shipperClear,R.id.transportNameClear,R.id.consigneeClear,R.id.aimHeadContain)
    /**
     * Handles the clicks bound by ButterKnife for the header, time, preview, clear and probe
     * views.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoTableHeaderSet -> {
                // Without loaded rules there is nothing to choose from. Otherwise the rules, the
                // chosen index and the item map go to SpoTableHeaderSetActivity under request 1,
                // and onActivityResult accepts result code 2.
                if(printHeadRuleList?.size == 0 || printHeadRuleList == null){
                    showToast(getString(R.string.no_header_information_set))
                }else{
                    LogUtil.e("printHeadRuleSelect:$printHeadRuleSelect")
                    val l = mapOf("headRuleList" to printHeadRuleList, "select" to printHeadRuleSelect, "map" to hashMap)
                    startActivityForResult<SpoTableHeaderSetActivity>(1, *l.toList().toTypedArray())
                }
            }
            R.id.startTimeTv -> {
                val startTime = findViewById<TextView>(R.id.startTimeTv).text.toString()
                // Passes the current text and the TextView itself to BottomTimeDialog.
                BottomTimeDialog.showBottomTime(this, startTime,
                    findViewById(R.id.startTimeTv) as TextView)
            }
            R.id.endTimeTv->{
                val endTime = findViewById<TextView>(R.id.endTimeTv).text.toString()
                BottomTimeDialog.showBottomTime(this, endTime,
                    findViewById(R.id.endTimeTv) as TextView)
            }
            // Checks run in order and the first failure shows a toast and stops. They cover end
            // after start, the span check, probes, min ≤ max, interval, and header. Then names and
            // interval are saved and the preview opens.
            R.id.spoPrintPreview->{
                // End is padded with ":59" and start with ":00", so the whole end minute is inside
                // the range.
                if (!DateUtils().isDateOneBigger(
                        findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59",
                        findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00",
                        "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    val message = getString(R.string.start_time_canno_greater_than_end_time)
                    showToast(message)
                    return
                }
                if (!DateUtils().timeInterval(
                        findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59",
                        findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00"
                    )
                ) {
                    val message = resources.getString(R.string.time_over_thirty_day)
                    showToast(message)
                    return
                }
                if(android.text.TextUtils.isEmpty(findViewById<TextView>(R.id.aimHeadTv).text.toString())){
                    showToast(getString(R.string.target_probe_cannot_empty))
                    return
                }
                var minTemp = findViewById<LastInputEditText>(R.id.spoMinTemperature).text.toString()
                var maxTemp = findViewById<LastInputEditText>(R.id.spoMaxTemperature).text.toString()
                // Compared only when both are filled, and equal values pass. Example: min "30.5"
                // and max "20" gives compareTo = -1, so the toast is shown.
                if(minTemp != "" && maxTemp != ""){
                    var max = maxTemp.toDouble()
                    var result = BigDecimal(max).compareTo(BigDecimal(minTemp.toDouble()))
                    if(result<0){
                        val message = resources.getString(R.string.lowest_temperature_cannot_greater_than_highest_temperature)
                        showToast(message)
                        return
                    }
                }
                if(android.text.TextUtils.isEmpty(findViewById<EditText>(R.id.timeInterval).text.toString())){
                    var message = resources.getString(R.string.time_interval_cannot_empty)
                    showToast(message)
                    return
                }
                var serial = findViewById<TextView>(R.id.aimHeadTv).text.toString()
                if(android.text.TextUtils.isEmpty(serial)){
                    var message = resources.getString(R.string.probe_cannot_empty)
                    showToast(message)
                    return
                }
                if(android.text.TextUtils.isEmpty(findViewById<TextView>(R.id.spoTableHeader).text.toString())){
                    var message = resources.getString(R.string.header_cannot_empty)
                    showToast(message)
                    return
                }
                // Updates this user's PrintOption if one is in the last emitted list, otherwise
                // inserts a new one. Both calls go through printOptionVM.
                if (has){
                    val printOption=localPrintOptionList.firstOrNull { it.userName==username }
                    printOption?.let {
                        it.transportName=findViewById<LastInputEditText>(R.id.transportNameEt).text.toString()
                        it.shipperName=findViewById<LastInputEditText>(R.id.shipperEt).text.toString()
                        it.consigneeName=findViewById<LastInputEditText>(R.id.consigneeEt).text.toString()
                        printOptionVM.updatePrintOption(it)
                    }?:run {
                        val userName=username!!
                        val transportName=findViewById<LastInputEditText>(R.id.transportNameEt).text.toString()
                        val shipperName=findViewById<LastInputEditText>(R.id.shipperEt).text.toString()
                        val consigneeName=findViewById<LastInputEditText>(R.id.consigneeEt).text.toString()
                        printOptionVM.insertPrintOption(PrintOption(userName, transportName, shipperName, consigneeName))
                    }
                }
                // Re-reads the user print info, writes the current interval into assetsPrintTime
                // and saves it. This runs asynchronously, and the preview below starts without
                // waiting for it.
                disposable.add(
                    viewModel.querySingleUserPrintInfo(username!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            disposable.clear()
                            //更新用户设备打印信息
                            if (it != null) {
                                it.assetsPrintTime = findViewById<EditText>(R.id.timeInterval).text.toString()
                                updateUserPrintInfo(it)
                            }
                            LogUtil.e("更新用户打印信息正确:xzxzz")
                        }, {
                            LogUtil.e("更新用户打印信息数据错误:$it")
                        })
                )
                // Same ":00"/":59" padding as the validation, converted with DateUtils.timeStamp.
                val startTime = DateUtils().timeStamp(findViewById<TextView>(R.id.startTimeTv).text.toString() + ":00")
                val endTime = DateUtils().timeStamp(findViewById<TextView>(R.id.endTimeTv).text.toString() + ":59")
                // Everything the preview needs is passed as extras. minTriggerT and maxTriggerT
                // may be empty strings, because an empty temperature passes validation.
                val l = mapOf("title" to title, "assetType" to assetType, "id" to id,
                    "serial" to serial, "minTriggerT" to minTemp, "maxTriggerT" to maxTemp,
                    "startStamp" to startTime, "endStamp" to endTime,
                    "interval" to findViewById<EditText>(R.id.timeInterval).text.toString(),
                    "select" to printHeadRuleSelect , "printHeadRuleTitle" to printHeadRuleList,
                    "titleRule" to hashMap, "showReport" to showReport,
                    "has" to has,
                    "transportName" to findViewById<LastInputEditText>(R.id.transportNameEt).text.toString(),
                    "shipper" to findViewById<LastInputEditText>(R.id.shipperEt).text.toString(),
                    "consignee"  to findViewById<LastInputEditText>(R.id.consigneeEt).text.toString()
                )
                startActivity<AssetsPrintPreviewActivity>(*l.toList().toTypedArray())
            }
            R.id.transportNameClear -> findViewById<LastInputEditText>(R.id.transportNameEt).setText("")
            R.id.shipperClear -> findViewById<LastInputEditText>(R.id.shipperEt).setText("")
            R.id.consigneeClear -> findViewById<LastInputEditText>(R.id.consigneeEt).setText("")
            R.id.aimHeadContain ->{
                // Opens probe selection with the current groups under request 5; onActivityResult
                // accepts result code 6.
                startActivityForResult<AssetsTargetProbeActivity>(5, "data" to aimHeadList)
            }
            else -> Unit
        }
    }

    // 查询本地用户信息
    private fun queryUserPrintInfo(userName: String){
        // Puts the stored assetsPrintTime into the interval field. The handler clears the shared
        // disposable.
        disposable.add(viewModel.querySingleUserPrintInfo(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //查询用户设备打印信息
                disposable.clear()
                if (it != null) {
                    findViewById<EditText>(R.id.timeInterval).setText(it.assetsPrintTime)
                }
                LogUtil.e("查询用户打印信息正确:$it")
            },
                {
                    LogUtil.e("查询用户打印信息数据错误:$it")
                }))
    }

    // 更新本地用户打印配置信息
    private fun updateUserPrintInfo(data: UserPrintInfo){
        // Saves the changed UserPrintInfo. Its success handler also clears the shared disposable.
        disposable.add(viewModel.updateUserPrintInfo(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                disposable.clear()
                //更新用户用户打印信息
                LogUtil.e("更新用户用户打印信息正确:")
            }, {
                LogUtil.e("更新用户用户打印信息数据错误:$it")
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A header rule was chosen: index, item map, rule list and displayed name are all replaced
        // from the result. A null intent throws at `data!!`.
        if (requestCode == 1 && resultCode ==2){
            printHeadRuleSelect = data!!.getIntExtra("select",0)
            hashMap = data.getSerializableExtra("map") as HashMap<Int, List<SpoTableHeaderItemData>>
            printHeadRuleList = data.getSerializableExtra("headRuleList") as MutableList<PrintHeadRuleData>
            val name = data.getStringExtra("titleName")
            findViewById<TextView>(R.id.spoTableHeader).text = name
        }
        //选择目标探头的返回结果
        if (requestCode == 5 && resultCode == 6){
            // Unchecked, non-null cast, so the result is expected to always carry the "data"
            // extra.
            var data = data?.getSerializableExtra("data") as MutableList<AssetsAimHeadResponse>
            aimHeadList = data
            if(data != null){
                // Collects at most four distinct selected serials in list order across all groups.
                // Unlike initData, expiry is not checked here. Example: with five selected heads,
                // the first four are shown.
                val tempList = ArrayList<String>()
                aimHeadList?.let {it->
                    val size1 = it.size
                    for (index1 in 0 until size1){
                        var data = it[index1]
                        var aimHead = data.aimHead
                        val size2 = aimHead.size
                        for(index2 in 0 until size2){
                            var aimHeadData = aimHead[index2]
                            if(tempList.size<4){
                                //选中并且未重复
                                if(aimHeadData.isSelect && !tempList.contains(aimHeadData.headSerial)){
                                    tempList.add(aimHeadData.headSerial)
                                }
                            }
                        }
                    }
                    var target = tempList.toString().replace("[","").replace("]","").replace(" ","")
                    findViewById<TextView>(R.id.aimHeadTv).text = target
                }
            }
        }
    }

    /**
     * 返回表头名列表
     *
     * @param deviceResponse
     */
    override fun OnPrintHeadRuleSuccess(deviceResponse: List<PrintHeadRuleData>?) {
        // A null or empty list changes nothing, so spoTableHeader stays empty and preview is
        // refused with header_cannot_empty.
        if (deviceResponse != null && deviceResponse.isNotEmpty()) {
            printHeadRuleList = deviceResponse
            // Looks for an entry equal to PrintHeadRuleData(1) using that class's equals, selects
            // its index and shows its name.
            if (deviceResponse.contains(PrintHeadRuleData(1))){
                val index = deviceResponse.indexOf(PrintHeadRuleData(1))
                if (index >=0 && index < deviceResponse.size){
                    val printHeadRuleData = deviceResponse[index]
                    printHeadRuleSelect = index
                    val name = printHeadRuleData.name
                    findViewById<TextView>(R.id.spoTableHeader).text=name
                }
            }else{
                // With no such entry, the first rule is marked isdefault = 1, shown and selected
                // as index 0.
                deviceResponse[0].isdefault = 1
                val printHeadRuleData = deviceResponse[0]
                val name = printHeadRuleData.name
                findViewById<TextView>(R.id.spoTableHeader).text=name
                printHeadRuleList = deviceResponse
                printHeadRuleSelect = 0
            }
        }
    }
    /**
     * Shows the server's error text. No rules are loaded, so tapping the header row then shows
     * no_header_information_set.
     */
    override fun OnPrintHeadRuleFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Only when the flag is set does the name section appear, saving is enabled and the saved
     * options are loaded.
     */
    override fun onConfigCompanySuccess(response: ConfigCompanyResponse) {
        if (response.has){
            findViewById<LinearLayout>(R.id.configCompanyLL).visibility=View.VISIBLE
            has=true
            //获取本地打印数据
            printOptionVM.queryAllPrintOption()
        }
    }

    /**
     * A failure is ignored: `has` stays false, the name section stays as laid out, and names are
     * not saved.
     */
    override fun onConfigCompanyFaild(errorMsg: String) {
    }
}
