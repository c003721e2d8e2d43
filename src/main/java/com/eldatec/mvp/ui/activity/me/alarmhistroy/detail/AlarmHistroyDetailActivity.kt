/*
 * Shows the details of one alarm history record, chosen by the "id" intent extra. While the
 * activity is being constructed, it reads the stored user from MMKV and builds the request
 * credentials. initData sets up the toolbar, wraps the content layout in LoadSir and asks the
 * presenter for the record. The presenter answers through OnAlarmHistroyInfoSuccess, which fills
 * the views or shows the empty state, or through OnAlarmHistroyInfoFaild, which shows the error
 * state. The right menu item opens the deal screen with the loaded values, and an
 * AlarmHistroryDealEvent delivered to settingEvent closes this screen.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.eldatec.R
import com.eldatec.app.event.AlarmHistroryDealEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.me.alarmhistroy.detail.DaggerAlarmHistroyDetailComponent
import com.eldatec.di.module.me.alarmhistroy.detail.AlarmHistroyDetailModule
import com.eldatec.mvp.contract.me.alarmhistroy.datail.AlarmHistroyDetailContract
import com.eldatec.mvp.model.entity.AlarmHistroyList
import com.eldatec.mvp.presenter.me.alarmhistroy.detail.AlarmHistroyDetailPresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.deal.AlarmHistroyDealActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class AlarmHistroyDetailActivity : BaseActivity<AlarmHistroyDetailPresenter>(),
    AlarmHistroyDetailContract.View {
    /**
     * Record id read from the "id" extra; it stays 0 when there are no extras, and Bundle.getInt
     * also gives 0 for a missing key.
     */
    var id = 0
    /**
     * Assigned in initData before the first request, so presenter callbacks must not arrive before
     * initData has run.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Raw deal info and remark from the last successful load, forwarded to the deal screen; both
     * stay empty until a record arrives.
     */
    var dealInfoMsg = ""
    var remarkMsg = ""
    /**
     * Combined deal text shown in dealInfoTv, rebuilt on every successful load.
     */
    var msg = ""

    /**
     * Request credentials filled by the init block; they stay null when the "login" flag is not
     * set.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this view in the module and injects the presenter used
        // as mPresenter.
        DaggerAlarmHistroyDetailComponent
            .builder()
            .appComponent(appComponent)
            .alarmHistroyDetailModule(AlarmHistroyDetailModule(this))
            .build()
            .inject(this)
    }

    /**
     * Runs at construction, before onCreate, so the credentials are ready when initData sends the
     * first request.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!! as Boolean) {
            timestamp = DateUtils().timestamp

            val gson = Gson()
            val userInfoSp = MmkvKeyValueMgr.get("user", "")
            // The "user" entry holds a UserInfo JSON string, and its username and token feed the
            // signing key.
            val userInfo: UserInfo = gson.fromJson(userInfoSp, UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token

            timestamp = DateUtils().timestamp
            val m = Md5Utils()
            // The key is computed from username, token and the second timestamp, so the key and
            // the timestamp sent with the request belong together.
            val apiMd5 = m.apiMd5Key(username!!, token, timestamp!!)
            apiMd5Key = apiMd5
        }
    }

    /**
     * The base class inflates the layout id returned here.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_alarm_histroy_detail

    override fun initData(savedInstanceState: Bundle?) {


        val bundle = intent.extras
        if (bundle != null) {
            id = bundle.getInt("id")
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        // Both titles are blanked and the navigation arrow closes the screen.
        toolbar.title = ""
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { view -> finish() }

        //2.注册具体的加载效果的View
        val loadService: LoadService<Any> = LoadSir.getDefault().register(findViewById<View>(R.id.layout)) {
            // LoadSir reload handler: it shows the loading view and repeats the request with the
            // same credentials and timestamp taken at construction.
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.alarmHistroyInfoP(username!!, apiMd5Key!!, timestamp!!, id)
        }
        SettingUtil.setLoadingColor(this, loadService)
        loadsir = loadService
        // The first request; the `!!` calls require the init block to have filled the credentials,
        // so a logged-in user is a precondition of this screen.
        mPresenter?.alarmHistroyInfoP(username!!, apiMd5Key!!, timestamp!!, id)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right item is visible, with the edit icon; the left item stays in the menu but
        // is hidden.
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_delete)
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_modfiy)
        return true

    }


    override fun OnAlarmHistroyInfoSuccess(alarmHistroyList: AlarmHistroyList?) {

        // The content is shown first; a null record then switches to the empty state.
        loadsir.showSuccess()
        if (alarmHistroyList != null) {
            //设备名称
            val deviceName = findViewById<TextView>(R.id.deviceNameTv)
            deviceName.text = alarmHistroyList.devicename.toString()

            //模块编号
            val mainSerial = findViewById<TextView>(R.id.mainSerialTv)
            mainSerial.text = alarmHistroyList.mainserial.toString()

            //报警方式
            val actionType = findViewById<TextView>(R.id.actionTypeTv)
            var actionTypeStr = ""
            // Maps the alarm channel code to a localized label, and any code not listed falls back
            // to the unknown label.
            actionTypeStr = when (alarmHistroyList.actiontype) {
                "alertor" -> {
                    resources.getString(R.string.alertor)
                }
                "weixin" -> {
                    resources.getString(R.string.weixin)
                }
                "email" -> {
                    resources.getString(R.string.email)
                }
                "voice" -> {
                    resources.getString(R.string.voice)
                }
                else -> resources.getString(R.string.unknow)
            }
            actionType.text = actionTypeStr

            //报警事件
            val eventFiled = findViewById<TextView>(R.id.eventFiledTv)
            var eventFiledStr = ""
            // Maps the event field code to a localized alarm label, again with the unknown label
            // as fallback.
            eventFiledStr = when (alarmHistroyList.eventfiled) {
                "lightdegree" -> {
                    resources.getString(R.string.lightdegree_alarm)
                }
                "offline" -> {
                    resources.getString(R.string.off_line)
                }
                "electricalpower" -> {
                    resources.getString(R.string.electricalpower_alarm)
                }
                "acceleration" -> {
                    resources.getString(R.string.acceleration_alarm)
                }
                "o2" -> {
                    resources.getString(R.string.o2_alarm)
                }
                "co2" -> {
                    resources.getString(R.string.co2_alarm)
                }
                "slope" -> {
                    resources.getString(R.string.slope_alarm)
                }
                "electricalsupply" -> {
                    resources.getString(R.string.electricalsupply_alarm)
                }
                "temperature" -> {
                    resources.getString(R.string.temperature_alarm)
                }
                "humidity" -> {
                    resources.getString(R.string.humidity_alarm)
                }
                "voltage" -> {
                    resources.getString(R.string.voltage_alarm)
                }
                "unplugged" -> {
                    resources.getString(R.string.unplugged_alarm)
                }
                "amplitude" -> {
                    resources.getString(R.string.amplitude_alarm)
                }
                else -> resources.getString(R.string.unknow)
            }

            eventFiled.text = eventFiledStr

            //发送给
            val sendto = alarmHistroyList.sendto
            var stringList = ArrayList<String>()
            // Recipients arrive comma separated, so "a,,b" becomes three tags "a", "", "b"; text
            // with no comma gives one tag, an empty string included.
            if (sendto.contains(",")) {
                val sendToArr = sendto.split(",")
                val sendToLen = sendToArr.size
                for (i in 0 until sendToLen) {
                    stringList.add(sendToArr[i])
                }
            } else {
                stringList.add(sendto)
            }
            val sendFlowLayout: TagFlowLayout = findViewById(R.id.sendFlowLayout)
            // Each recipient is drawn as a flow_layout_send tag whose flowTextTv holds the text.
            sendFlowLayout.adapter = object : TagAdapter<String>(stringList) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    val tv = LayoutInflater.from(parent.context).inflate(
                        R.layout.flow_layout_send, sendFlowLayout, false
                    )
                    val stv = tv.findViewById<TextView>(R.id.flowTextTv)
                    stv.text = s
                    return tv
                }
            }

            //发送是否成功
            val isSend = alarmHistroyList.issend
            var isList = ArrayList<Int>()
            // The send status is wrapped in a one-item list so it renders as a single tag.
            isList.add(isSend)
            val isSendFlowLayout: TagFlowLayout = findViewById(R.id.isSendFlowLayout)
            isSendFlowLayout.adapter = object : TagAdapter<Int>(isList) {
                override fun getView(parent: FlowLayout, position: Int, s: Int): View {
                    val tv = LayoutInflater.from(parent.context).inflate(
                        R.layout.flow_layout_send, isSendFlowLayout, false
                    )
                    val stv = tv.findViewById<TextView>(R.id.flowTextTv)
                    // Status 0 means sent and gets a green tag; any other value means failure and
                    // gets a red tag.
                    if (s == 0) {
                        stv.text = tv.context.getString(R.string.succeed)
                        stv.setTextColor(tv.context.resources.getColor(R.color.Chartreuse4))
                        stv.background =
                            tv.context.resources.getDrawable(R.drawable.alarm_green_flow_shap)
                    } else {
                        stv.text = tv.context.getString(R.string.fail)
                        stv.setTextColor(tv.context.resources.getColor(R.color.Brown3))
                        stv.background =
                            tv.context.resources.getDrawable(R.drawable.alarm_red_flow_shap)
                    }

                    return tv
                }
            }

            //发送错误信息
            val senderrormsg = alarmHistroyList.senderrormsg
            // The error row follows the same rule: hidden for status 0, otherwise shown with codes
            // "-2", "-3" and "-4" mapped to messages and any other text displayed as received.
            if (isSend == 0) {
                findViewById<LinearLayout>(R.id.errorLL).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.errorLL).visibility = View.VISIBLE
                when (senderrormsg) {
                    "-2" -> findViewById<TextView>(R.id.errorTv).text =
                        getString(R.string.credit_running_low)

                    "-3" -> findViewById<TextView>(R.id.errorTv).text =
                        getString(R.string.server_error)

                    "-4" -> findViewById<TextView>(R.id.errorTv).text =
                        getString(R.string.setting_falut)

                    else -> findViewById<TextView>(R.id.errorTv).text = senderrormsg.toString()
                }
            }

            //报警时间
            val alarmOn = findViewById<TextView>(R.id.alarmOnTv)

            // Drops everything from the first "+" on, then splits at "T" and joins the date and
            // time parts with a space; the value must contain a "T" for index 1 to exist.
            val alarmTimeStrArr = alarmHistroyList.alarmon.split("+")[0]
            val alarmTimeArr = alarmTimeStrArr.split("T")
            alarmOn.text = alarmTimeArr[0] + " " + alarmTimeArr[1]

            //报警信息
            val message = findViewById<TextView>(R.id.messageTv)
            message.text = alarmHistroyList.message.toString()
            //处理信息
            val dealInfo = alarmHistroyList.dealinfo
            val remark = alarmHistroyList.remark
            // Worked case: deal info "x" and remark "y" give "x,y"; an empty deal info with remark
            // "y" gives ",y"; both empty give "".
            msg = (if (dealInfo != "") "$dealInfo" else "").toString()
            msg += if (remark != "") ",$remark" else ""
            val dealInfoTv = findViewById<TextView>(R.id.dealInfoTv)
            dealInfoTv.text = msg

            // The unjoined values are kept separately so the deal screen can edit each field on
            // its own.
            dealInfoMsg = dealInfo.toString()
            remarkMsg = remark.toString()


            //解决方案
            val solution = findViewById<TextView>(R.id.solutionTv)
            solution.text = alarmHistroyList.solution.toString()

        } else {
            // The empty view needs no customising, so its hook is a no-op.
            loadsir.setCallBack(EmptyCallback::class.java) { context, view ->
            }
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnAlarmHistroyInfoFaild(errorMsg: String) {
        // The content is shown, then the error view is customised with the message and displayed
        // on top of it.
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            val text = view.findViewById<TextView>(R.id.error_text)
            text.text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * The right item opens the deal screen with id, deal info, remark and the solution text as
     * currently displayed, so it shows the last successful load. The left item does nothing, and
     * any other item, such as home, closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuLeft -> {

            }
            R.id.menuRight -> {
                startActivity<AlarmHistroyDealActivity>(
                    "id" to id,
                    "dealInfo" to dealInfoMsg,
                    "remark" to remarkMsg,
                    "solution" to findViewById<TextView>(R.id.solutionTv).text.toString()
                )
            }
            else -> finish()

        }

        // The base handling still runs after the custom handling, whichever item was chosen.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the detail screen once a deal event arrives, so the outdated record is not shown
     * again when the user navigates back.
     */
    @Subscribe
    fun settingEvent(event: AlarmHistroryDealEvent) {
        finish()


    }

}
