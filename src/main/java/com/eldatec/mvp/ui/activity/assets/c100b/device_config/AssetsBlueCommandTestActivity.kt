/*
 * A screen for sending a typed command string to a Bluetooth device and showing its replies. Each
 * send clears the stored raw-data table, then posts an AssetsBlueSendDataEvent. Replies arrive in
 * settingEvent, which routes them by their first two characters. Commands of 14 characters or
 * fewer show one reply text that can be copied. Longer commands switch to a list, where
 * decomposeData appends and stores each reply chunk. The click handlers and the event handler
 * share clipData, modifyData, ordinaryCommand and isLoadSucceed.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.device_config

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.all_data.AssetsOriginalDataActivity
import com.eldatec.mvp.ui.activity.assets.c100b.operate.C100BOperateActivity
import com.eldatec.mvp.ui.adapter.assets.blue.AssetsBlueCommandTestAdapter
import com.eldatec.persistence.Injection
import com.eldatec.persistence.c100b.C100BBlueOriginalData
import com.eldatec.persistence.c100b.C100BBlueViewModel
import com.eldatec.persistence.c100b.C100BBlueViewModelFactory
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.ShowUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_blue_command_test.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * des:蓝牙测试指令界面
 * @PackageName: com.eldatec.mvp.ui.activity.assets.c100b.device_config
 */
class AssetsBlueCommandTestActivity : BaseActivity<IPresenter>() {

    /**
     * Created in initData over the modifyData list itself, so adding to or clearing that list and
     * then calling a notify method refreshes the rows.
     */
    lateinit var mAdapter: AssetsBlueCommandTestAdapter
    /**
     * Shared by reference with mAdapter, so it must be changed in place (clear, add) and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private var modifyData: MutableList<String> = ArrayList()//响应指令
    /**
     * Set to false while a 7E-framed upload is streaming in; the back arrow checks it to decide
     * whether to tell the device to cancel first.
     */
    private var isLoadSucceed = true//是否上传完成
    /**
     * True for commands of 14 characters or fewer; decides whether copyTv copies clipData or opens
     * the stored raw-data screen.
     */
    private var ordinaryCommand = true//是否为普通指令

    /**
     * Text that copyTv puts on the clipboard; a plain reply replaces it, while decomposeData
     * appends each chunk to it.
     */
    private var clipData: String = ""
    private lateinit var viewModelFactory: C100BBlueViewModelFactory
    /**
     * viewModels calls this factory lambda only on first access, so viewModelFactory must be
     * assigned in initData before viewModel is used.
     */
    private val viewModel by viewModels<C100BBlueViewModel> { viewModelFactory }

    private val disposable = CompositeDisposable()

    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs when the activity is constructed. Only if the stored login flag is true does it parse
     * the stored user JSON and derive apiMd5Key from username, token and a fresh timestamp;
     * otherwise all three fields stay null.
     */
    init {
        //用户是否登录
        val login = MmkvKeyValueMgr.get("login", false) as Boolean
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
            username = user.username
            val token = user.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }

    /**
     * 返回界面布局id
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_blue_command_test
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    /**
     * 初始化控件
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Must come before the deleteAllOriginalDataSource call below, which is the first access
        // to viewModel.
        viewModelFactory = Injection.provideC100BBlueUpLoadFactory(this@AssetsBlueCommandTestActivity)
        //清除上一次的原始数据(测试指令时)
        disposable.add(
            viewModel.deleteAllOriginalDataSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // clear() disposes every subscription held so far, including this one, but
                    // leaves the container usable for later add calls.
                    disposable.clear()//清除所有的订阅
                    LogUtil.e("C100B蓝牙原始数据已删除")
                }, {
                    LogUtil.e("C100B蓝牙原始数据已删除数据错误:$it")
                })
        )
        // While an upload is in progress, the device is sent CancelUpLoad with "12" before the
        // screen closes; otherwise the screen just closes.
        leftIv.setOnClickListener {
            if (!isLoadSucceed) {//正在上传过程中
                LogUtil.e("设备还在上传,我点击了取消")
                AssetsBlueSendDataEvent("CancelUpLoad", "12").post()
                finish()
            } else {
                finish()
            }
        }
        // Reset button: returns the screen to plain mode with empty input, a disabled copy button,
        // no reply text and an empty list.
        rightTv.setOnClickListener {
            commandEt.setText("")
            rightTv.visibility = View.INVISIBLE
            copyTv.isEnabled = false
            copyTv.alpha = 0.2f
            copyTv.text = "复制"
            ordinaryCommand = true
            copyTv.visibility = View.VISIBLE
            responseTv.text = ""
            responseTv.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            clipData = ""
            modifyData.clear()
            mAdapter.notifyDataSetChanged()
        }
        mAdapter = AssetsBlueCommandTestAdapter(this, modifyData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.scrollToPosition(mAdapter.data.size - 1)
        commandEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The reset button is shown only while the input holds text.
                rightTv.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @OnClick(R.id.sendCommandTv, R.id.copyTv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.sendCommandTv -> {
                val command = commandEt.text.toString()
                when {
                    command.isEmpty() -> {
                        showToast("指令不能为空")
                        return
                    }

                    // Mode is chosen from the command length: a 16-character command switches to
                    // list mode, a 10-character one stays in plain mode.
                    command.length > 14 -> {//超长模式
                        ordinaryCommand = false
                        copyTv.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        rightTv.visibility = View.INVISIBLE
                    }
                    else -> {//普通模式
                        responseTv.visibility = View.VISIBLE
                        ordinaryCommand = true

                    }
                }

                // Earlier results are dropped before sending so that replies to the new command
                // are not mixed with old ones.
                modifyData.clear()
                mAdapter.notifyDataSetChanged()
                clipData = ""
                disposable.add(
                    viewModel.deleteAllOriginalDataSource()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The command is posted only after the table delete finishes, and also
                            // when the delete fails, so a failed delete never blocks sending.
                            AssetsBlueSendDataEvent("TestCommand", command).post()
                        }, {
                            LogUtil.e("C100B蓝牙原始数据已删除数据错误:$it")
                            AssetsBlueSendDataEvent("TestCommand", command).post()
                        })
                )

            }
            R.id.copyTv -> {//分享or复制
                LogUtil.e("clipData~~~~~~~~~~~~~~~~~~~~~~~~$clipData")
                //share or copy
                if (!ordinaryCommand) {
                    // In list mode, sharing opens the raw-data screen only if at least one chunk
                    // has arrived, since decomposeData stored those chunks in the table.
                    if (modifyData.size > 0) {
                        //查询数据表
                        startActivity<AssetsOriginalDataActivity>()
                    } else
                        showToast("无法分享导出")
                } else {//普通指令复制
                    // Plain mode copies the latest reply text; if no reply has arrived yet, the
                    // click does nothing.
                    if (clipData.isNotEmpty()) {
                        val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", clipData)
                        clipboard.setPrimaryClip(clip)
                        ShowUtils.showToast(this, "内容已复制")
                    }
                }
            }
        }
    }


    /**
     * With EventBus's default thread mode this runs on the thread that posted the event, so every
     * view change here is wrapped in runOnUiThread.
     */
    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        var response: String = event.data
        // 不足两位的响应没有指令头,按普通响应处理
        val responseHead = if (response.length >= 2) response.substring(0, 2) else response
        LogUtil.e("AssetsBlueCommandTestActivity~~~~~~~~~~~~~~~~~~~~~~~~response~~~~~~~~~~~~~~~~~~~~~~~~$response")
        when (responseHead) {
            "F1"//配置失败
            -> {
                // If the operate screen reports support, configuration is retried by sending
                // Configure with "13"; otherwise a non-cancelable dialog is shown.
                if (C100BOperateActivity.isSupport()) {
                    val commandHex = "13"
                    AssetsBlueSendDataEvent("Configure", commandHex).post()
                } else {
                    runOnUiThread {
                        MaterialDialog(this).show {
                            title(text = "配置失败")
                            cancelable(false)
                            message(text = "当前设备未处于配置模式")
                            positiveButton(text = getString(R.string.confirm)) { dialog ->
                                dialog.dismiss()
                            }
                        }
                    }
                }
            }

            "93" -> {
                // A "93" reply resends whatever is currently in the input box as a new
                // TestCommand.
                val command = commandEt.text.toString()
                when {
                    command.isEmpty() -> showToast("指令不能为空")
                    else -> AssetsBlueSendDataEvent("TestCommand", command).post()
                }
            }
            "7E" -> {//有范围响应
                LogUtil.e("response*******************************************")
                runOnUiThread {
                    responseTv.visibility = View.GONE
                    copyTv.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    isLoadSucceed = false
                }
                var flag = true
                // Consumes the reply 56 characters at a time and records a chunk only if it starts
                // and ends with "7E"; other 56-character blocks are dropped. For example, a
                // 120-character reply yields two chunks and leaves an 8-character tail.
                while (flag) {
                    if (response.length < 56) {//数据不足56位,跳出循环
                        break
                    }
                    val head = response.substring(0, 56)//截取56位数据
                    if (head.length == 56) {
                        val head1 = head.substring(0, 2)//指令头
                        val end1 = head.substring(head.length - 2, head.length)//指令尾
                        if (head1 == "7E" && end1 == "7E") {//得到有范围数据指令
                            decomposeData(head)
                        }
                    }
                    // Cutting off each block shortens the reply, so the loop always ends once
                    // fewer than 56 characters remain.
                    response = response.substring(56, response.length)
                }
                // The leftover is treated as the end of the upload only when it is exactly "91" or
                // 8 characters long. In the 120-character example, the 8-character tail is
                // recorded and the copy button is enabled; any other leftover is discarded.
                if (response == "91" || response.length == 8) {
                    //数据上报完成(正常上报,或者是无数据上报,无数据上报到长度为8)
                    isLoadSucceed = true
                    decomposeData(response)
                    runOnUiThread {
                        responseTv.visibility = View.GONE
                        copyTv.isEnabled = true
                        copyTv.alpha = 1F
                        isLoadSucceed = true
                        copyTv.visibility = View.VISIBLE
                        rightTv.visibility = View.VISIBLE
                    }
                }
            }
            "91" -> {//所有数据响应
                // A completion reply that arrives without 7E frames is recorded as a single item,
                // and the button is relabelled for export.
                runOnUiThread {
                    responseTv.visibility = View.GONE
                    copyTv.isEnabled = true
                    copyTv.alpha = 1F
                    copyTv.text = "导出并分享"
                    isLoadSucceed = true
                    decomposeData(response)
                    copyTv.visibility = View.VISIBLE
                    rightTv.visibility = View.VISIBLE
                }

            }
            else -> {
                // An 8-character reply with any other head counts as a completed upload with no
                // data and is handled like "91".
                if (response.length == 8) {//无数据上报
                    runOnUiThread {
                        responseTv.visibility = View.GONE
                        copyTv.isEnabled = true
                        copyTv.alpha = 1F
                        copyTv.text = "导出并分享"
                        isLoadSucceed = true
                        decomposeData(response)
                        copyTv.visibility = View.VISIBLE
                        rightTv.visibility = View.VISIBLE
                    }
                } else {
                    runOnUiThread {
                        // An empty reply keeps the previous text and clipData but disables and
                        // dims the copy button.
                        if (response != "") {
                            responseTv.text = response
                            clipData = response
                        }
                        copyTv.isEnabled = response != ""
                        copyTv.alpha = if (response != "") 1F else 0.2F
                    }
                }

            }
        }
    }

    /**
     * Appends one chunk to clipData, adds it to the list on the UI thread and inserts it into the
     * raw-data table; both the success and error results of the insert are ignored.
     */
    private fun decomposeData(response: String) {
        clipData += response
        runOnUiThread {
            modifyData.add(response)
            mAdapter.notifyItemChanged(modifyData.size - 1)
        }
        val data = C100BBlueOriginalData(response)
        disposable.add(
            viewModel.insertSingleOriginalData(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                    },
                    {
                    }
                )
        )
    }

    // 拦截所有按键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes every key press, including Back, so the only way to leave the
        // screen is leftIv.
        return true
    }

}
