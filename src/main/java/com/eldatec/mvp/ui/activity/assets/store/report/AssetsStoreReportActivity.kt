/*
 * Lets a logged-in user pick a time window, target probes, an optional temperature range and a
 * frequency for one store, checks them, and opens AssetsStoreDataExportActivity with the chosen
 * values. The username is read from MMKV when the activity is constructed. initData then fills the
 * probe label from the launching intent and the frequency from the user's saved print info through
 * UserViewModel. Probe selection goes to MultipleTargetProbeActivity with request code 5 and comes
 * back through onActivityResult with result code 6. All Rx work shares one CompositeDisposable,
 * and each success handler clears it.
 */
package com.eldatec.mvp.ui.activity.assets.store.report

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.AssetsAimHeadResponse
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.persistence.Injection
import com.eldatec.persistence.printInfo.UserPrintInfo
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_assets_store_report.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsStoreReportActivity : BaseActivity<IPresenter>() {


    var storeName: String? = null
    /**
     * Intent.getInt returns 0 when the "id" extra is missing, so storeId is 0 rather than null in
     * that case.
     */
    var storeId: Int? = 0
    var assetId: Int? = 0
    /**
     * Groups of probes, each with its own expiry flag and a list of probes carrying headSerial and
     * isSelect. It is handed to and replaced by MultipleTargetProbeActivity.
     */
    var aimHeadList: List<AssetsAimHeadResponse>? = null
    private lateinit var viewModelFactory: UserViewModelFactory
    /**
     * The lazy delegate reads viewModelFactory on first access, so initData must assign the
     * factory before anything touches viewModel.
     */
    private val viewModel by viewModels<UserViewModel> { viewModelFactory }
    private val disposable = CompositeDisposable()
    private var username: String? = null

    /**
     * Runs at construction, before onCreate. username stays null unless the stored "login" flag is
     * true, and every later username!! relies on that flag.
     */
    init
    {
        val getLoginState= MmkvKeyValueMgr.get("login",false)!! as Boolean
        if(getLoginState){
            username = Gson().fromJson(MmkvKeyValueMgr.get("user",""),UserInfo::class.java).username
        }
    }
    val nowAccurateTime : String = DateUtils().getNowAccurateTime()

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {

        return R.layout.activity_assets_store_report
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Must come before queryUserPrintInfo below, which is the first use of the lazy viewModel.
        viewModelFactory = Injection.provideViewModelFactory(this)

        val extras = intent.extras
        extras?.let {
            storeName = it.getString("assetName")
            storeId = it.getInt("id")

            // An empty list only gets the hint. A non-empty list builds a comma-joined label from
            // the selected probes of groups whose isExpired() is 0.
            aimHeadList = it.getSerializable("aimHead") as MutableList<AssetsAimHeadResponse>?
            if (aimHeadList!=null){
                if(aimHeadList!!.size==0){
                    headTv.hint = resources.getString(R.string.please_select)
                }else{
                    var numberAimHead = arrayListOf<Any>()
                    aimHeadList?.let { list->
                        list.forEach {
                            //目标探头到期不绑定
                            val expired = it.isExpired()
                            it.aimHead.forEach { it1->
                                val headSerial = it1.headSerial
                                if(it1.isSelect && expired == 0){
                                    numberAimHead.add(headSerial)
                                }
                            }
                        }

                        // ArrayList.toString gives "[101, 102]". Removing brackets and spaces
                        // yields "101,102", the format later sent as "serial".
                        val bindAimHead = numberAimHead
                            .toString()
                            .replace("[", "")
                            .replace("]", "")
                            .replace(" ", "")
                        // Every probe may be unselected or expired. The string is then empty, so
                        // the hint is shown instead.
                        if(bindAimHead!=""){
                            headTv.text = bindAimHead
                        }else{
                            headTv.hint = resources.getString(R.string.please_select)
                        }
                    }
                }
            }


        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = "冷库数据报告"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        // Fills the frequency field from the saved print info; this throws if no user was logged
        // in at construction.
        queryUserPrintInfo(username!!)
        assetNameTv.text = "${storeName.toString()}"
        // Start defaults to midnight today in "date HH:mm" form. The report checks later append
        // ":00"/":59" to parse these as yyyy-MM-dd HH:mm:ss.
        startTimeTv.text = "${DateUtils().getNowTime()} 00:00"
        endTimeTv.text = DateUtils().getNowTimeHour().toString()

        spoMinTemperature.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps at most one decimal place and normalises leading zeros. Each setText here
                // re-enters onTextChanged with the corrected text, which then passes unchanged.
                var mS:CharSequence =s


                //验证输入数值的正确性
                if (mS.toString().contains(".")) {
                    // Counts digits after the dot. For "12.34": 5 - 1 - 2 = 2 > 1, so the text is
                    // cut to index 4, giving "12.3".
                    if (mS.length - 1 - mS.toString().indexOf(".") > 1) {
                        mS = mS.toString().subSequence(0,
                            mS.toString().indexOf(".") + 2)
                        spoMinTemperature.setText(mS)
                        spoMinTemperature.setSelection(mS.length)
                    }
                }
                // substring(0) is the whole trimmed text, so this only matches a lone "."; it
                // becomes "0." with the cursor after the dot.
                if (mS.toString().trim().substring(0) == ".") {
                    mS = "0$mS"
                    spoMinTemperature.setText(mS)
                    spoMinTemperature.setSelection(2)
                }

                if (mS.toString().startsWith("0")
                    && mS.toString().trim().length > 1) {
                    // A leading zero not followed by a dot is reduced to "0", e.g. "05" becomes
                    // "0", while "0.5" is kept.
                    if (mS.toString().substring(1, 2) != ".") {
                        spoMinTemperature.setText(mS.subSequence(0, 1))
                        spoMinTemperature.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        spoMaxTemperature.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Same one-decimal and leading-zero rules as the minimum field, applied to the
                // maximum field.
                var mS:CharSequence =s

                //验证输入数值的正确性
                if (mS.toString().contains(".")) {
                    if (mS.length - 1 - mS.toString().indexOf(".") > 1) {
                        mS = mS.toString().subSequence(0,
                            mS.toString().indexOf(".") + 2)
                        spoMaxTemperature.setText(mS)
                        spoMaxTemperature.setSelection(mS.length)
                    }
                }
                if (mS.toString().trim().substring(0) == ".") {
                    mS = "0$mS"
                    spoMaxTemperature.setText(mS)
                    spoMaxTemperature.setSelection(2)
                }

                if (mS.toString().startsWith("0")
                    && mS.toString().trim().length > 1) {
                    if (mS.toString().substring(1, 2) != ".") {
                        spoMaxTemperature.setText(mS.subSequence(0, 1))
                        spoMaxTemperature.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * ButterKnife routes clicks on these four views here; the time views open a picker seeded with
     * their current text.
     */
    @OnClick(R.id.startTimeTv, R.id.endTimeTv, R.id.reportTv, R.id.aimHeadContain)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.startTimeTv -> {
                val startTime = startTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this@AssetsStoreReportActivity, startTime, startTimeTv)
            }
            R.id.endTimeTv -> {
                val endTime = endTimeTv.text.toString()
                BottomTimeDialog.showBottomTime(this@AssetsStoreReportActivity, endTime, endTimeTv)
            }
            R.id.reportTv -> {

                // Seconds are appended so the whole end minute counts. An end equal to the start
                // minute still passes, e.g. 10:00:59 vs 10:00:00.
                val result = DateUtils().isDateOneBigger(
                    endTimeTv.text.toString()+":59",
                    startTimeTv.text.toString()+":00",
                    "yyyy-MM-dd HH:mm:ss"
                )
                if (!result) {
                    val startEndTimeMustBigger = resources.getString(
                        R.string.start_time_canno_greater_than_end_time)
                    showToast(startEndTimeMustBigger)
                    return
                }
                //判定起始时间范围在30天内
                val interval = DateUtils().timeInterval(
                    endTimeTv.text.toString()+":59",
                    startTimeTv.text.toString()+":00"
                )
                if (!interval) {
                    val startEndTimeMustBigger = getString(R.string.time_over_thirty_day)
                    showToast(startEndTimeMustBigger)
                    return
                }
                //防止传空
                if(TextUtils.isEmpty(headTv.text.toString())){
                    val aimProbeCannotEmpty = getString(R.string.target_probe_cannot_empty)
                    showToast(aimProbeCannotEmpty)
                    return
                }
                //防止传空
                if(TextUtils.isEmpty(frequency.text.toString())){
                    val aimProbeCannotEmpty = getString(R.string.frequency_cannot_empty)
                    showToast(aimProbeCannotEmpty)
                    return
                }
                // Saves the frequency into the user's print info asynchronously. It is started
                // before the temperature checks below, so the frequency is stored even if the
                // report is then refused.
                disposable.add(viewModel.querySingleUserPrintInfo(username!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // clear() disposes every subscription still held in the shared composite,
                        // not only this one, before the update adds its own.
                        disposable.clear()
                        if(it!=null){
                            it.assetsPrintTime=frequency.text.toString()
                            updateUserPrintInfo(it)
                        }
                        LogUtil.e("更新用户打印信息正确:xzxzz")
                    }, {
                        LogUtil.e("更新用户打印信息数据错误:$it")
                    }))

                val minTriggerT = spoMinTemperature.text.toString()
                val maxTriggerT = spoMaxTemperature.text.toString()
                // The range is only checked when both fields are filled; one empty field skips the
                // comparison and is passed on as an empty string.
                if (minTriggerT != "" && maxTriggerT != "") {
                    // strMin holds the maximum field and strMax the minimum field. For min 5, max
                    // 3: 3 compared with 5 gives -1 and the toast is shown; equal values pass.
                    val strMin = maxTriggerT.toDoubleOrNull()?.let { BigDecimal(it) }
                    val strMax = minTriggerT.toDoubleOrNull()?.let { BigDecimal(it) }
                    if (strMin == null || strMax == null) {
                        showToast("请输入正确的温度")
                        return
                    }
                    val result = strMin.compareTo(strMax)
                    if (result < 0) {
                        val startEndTimeMustBigger = resources.getString(
                            R.string.lowest_temperature_cannot_greater_than_highest_temperature)
                        showToast(startEndTimeMustBigger)
                        return
                    }
                }

                val aimHead = headTv.text.toString()
                if (TextUtils.isEmpty(aimHead)) {
                    val startEndTimeMustBigger = resources.getString(
                        R.string.probe_cannot_empty)
                    showToast(startEndTimeMustBigger)
                    return
                }

                LogUtil.e("startTimeTv:${startTimeTv.text}")
                LogUtil.e("endTimeTv:${endTimeTv.text}")
                LogUtil.e("aimHead:$aimHead")
                // Timestamps span from the first second of the start minute to the last second of
                // the end minute, matching the checks above.
                val dateStart = DateUtils().timeStamp("${startTimeTv.text}:00")
                val dateEnd = DateUtils().timeStamp("${endTimeTv.text}:59")
                // "property" carries the humidity switch state and "serial" the comma-joined probe
                // list.
                startActivity<AssetsStoreDataExportActivity>("storeName"  to storeName, "storeId" to storeId, "serial" to aimHead, "minTriggerT" to minTriggerT,
                    "maxTriggerT" to maxTriggerT, "startStamp" to dateStart, "endStamp" to  dateEnd,
                    "property" to humiditySwitch.isChecked,"frequency" to frequency.text.toString())

            }
            R.id.aimHeadContain->{
                // Passes the current groups so the picker can show prior selections; the reply is
                // handled in onActivityResult.
                startActivityForResult<MultipleTargetProbeActivity>(5, "data" to aimHeadList)
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理多个目标探头的返回值
        if (requestCode == 5 && resultCode == 6) {
            // The returned groups replace aimHeadList, so the next picker launch starts from this
            // selection.
            aimHeadList = data?.getSerializableExtra("data") as MutableList<AssetsAimHeadResponse>
            var numberAimHead = arrayListOf<Any>()
            aimHeadList?.let { list->
                for(i in 0 until list.size){
                    for(j in 0 until list[i].aimHead.size){
                        val childList = list[i].aimHead[j]
                        val headSerial = childList.headSerial
                        // Unlike initData, the expiry flag is not checked here. Selected serials
                        // are de-duplicated and capped at four in list order.
                        if(numberAimHead.size<4 && childList.isSelect && !numberAimHead.contains(headSerial)){
                            numberAimHead.add(headSerial)
                        }
                    }
                }

                val bindAimHead = numberAimHead
                    .toString()
                    .replace("[", "")
                    .replace("]", "")
                    .replace(" ", "")
                // An empty selection sets empty text rather than restoring the hint, so the report
                // button then refuses with the empty-probe toast.
                headTv.text = bindAimHead
            }
        }
    }

    private fun queryUserPrintInfo(userName : String){

        // Runs the query on the IO scheduler and delivers on the main thread, where the result can
        // touch views.
        disposable.add(viewModel.querySingleUserPrintInfo(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                disposable.clear()
                if(it!=null){
                    // A null result leaves the frequency field as it was.
                    frequency.setText(it.assetsPrintTime)
                }
                LogUtil.e("查询用户打印信息正确:$it")
            }, {
                LogUtil.e("查询用户打印信息数据错误:$it")
            }))
    }
    private fun updateUserPrintInfo(userPrintInfo: UserPrintInfo){

        // updateUserPrintInfo completes without a value, hence the Action callback. The record
        // passed in is the one just loaded, with assetsPrintTime changed.
        disposable.add(viewModel.updateUserPrintInfo(userPrintInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                disposable.clear()
                LogUtil.e("更新用户用户打印信息正确:")
            }, {
                LogUtil.e("更新用户用户打印信息数据错误:$it")
            }))
    }
}
