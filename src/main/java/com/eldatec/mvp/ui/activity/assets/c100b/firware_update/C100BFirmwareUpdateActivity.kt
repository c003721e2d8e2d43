/*
 * Prepares a firmware image for a C100B device and starts the upgrade once the image is on disk
 * and checked. initData reads the target version and connection details from the intent extras. It
 * then reuses a local .gbl file whose MD5 matches the server's md5Sum, or asks the presenter to
 * download the file. downloadFileSuccess writes the stream to that same file and checks the MD5
 * again. The confirm dialog opens the upgrade only when firmwarePrepareComplete is true and
 * appPath is set. The login values built in init are used to sign the upgrade report that is sent
 * before the process screen opens.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.firware_update

import android.content.pm.PackageInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.app.event.C100BUpgradeEquipMsgEvent
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsFirmwareUpdateComponent
import com.eldatec.di.module.assets.c100b.AssetsFirmwareUpdateModule
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.mvp.presenter.assets.c100b.AssetsFirmwareUpdatePresenter
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.AppInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.Locale

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

import retrofit2.Response

class C100BFirmwareUpdateActivity : BaseActivity<AssetsFirmwareUpdatePresenter>(), AssetsFirmwareUpdateContract.View {
    private var versionEntity: AssetsFirmwareUpdateVersion? = null
    private var oldVersion: String? = null
    private var connectEntity: C100BScanConnectEntity? = null
    private var deviceMac: String? = null
    /**
     * When set from the extras, the upgrade report carries an extra remark entry.
     */
    private var firmwareRestoration = false

    // true:表示固件已经下载了,可以进行升级了
    private var firmwarePrepareComplete: Boolean = false

    /**
     * Builds the Dagger graph that injects mPresenter, with this activity as the contract's View.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsFirmwareUpdateComponent
                .builder()
                .appComponent(appComponent)
                .assetsFirmwareUpdateModule(AssetsFirmwareUpdateModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_firmware_update
    }

    /**
     * The casts on the two serializable extras expect both keys to be present whenever a bundle
     * exists. deviceMac comes from connectEntity, not from its own extra.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            versionEntity = bundle.getSerializable("versionEntity") as AssetsFirmwareUpdateVersion
            connectEntity = bundle.getSerializable("connectEntity") as C100BScanConnectEntity
            oldVersion = bundle.getString("oldVersion")
            deviceMac = connectEntity?.deviceMac
            firmwareRestoration = bundle.getBoolean("firmwareRestoration")
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "固件升级"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val tipOne = findViewById<TextView>(R.id.tipOne)
        tipOne.text = Html.fromHtml("执行固件升级将会<font color='#2196F3'>清空设备内所有测量数据.</font>")
        val tipTwo = findViewById<TextView>(R.id.tipTwo)
        tipTwo.text =  Html.fromHtml("固件升级<font color='#2196F3'>异常中断</font>或<font color='#2196F3'>完成</font>后,设备会自动断开连接. 设备升级完成后会<font color='#2196F3'>闪烁3次蓝灯.</font>")
        // file is only assigned inside this block, so downloadFileSuccess depends on versionEntity
        // having been non-null here. The path is
        // <exportAddress(companyCode)>/<firmwareVersion>.gbl.
        if (versionEntity != null) {
            //如果不存在,就下载
            file = if (connectEntity?.deviceCompanyCode == "434A") {
                File("${exportAddress("${connectEntity?.deviceCompanyCode}")}/${versionEntity!!.firmwareVersion}" + ".gbl")
            } else {
                File("${exportAddress("${connectEntity?.deviceCompanyCode}")}/${versionEntity!!.firmwareVersion}" + ".gbl")
            }
            // Passed the folder, so stale .gbl files for other versions are deleted before the
            // lookup below.
            getFileName(exportAddress("${connectEntity?.deviceCompanyCode}"))
            if (!file.exists()) {
                mPresenter?.downloadFileP(versionEntity!!.url)
                findViewById<TextView>(R.id.progressTv).visibility = View.VISIBLE
                LogUtil.e("固件不存在去下载~~~~~~~~~~~~~~~~~~")
            } else {
                //如果存在,就判断值MD5值是否相等
                val calculateMD5 = Md5Utils().calculateMD5(file)
                LogUtil.e("calculateMD5~~~~~~~~~~~~~~~~~~" + calculateMD5)
                // A matching checksum skips the download and marks the image ready at once. A
                // mismatch downloads again over the same file.
                if (versionEntity!!.md5Sum == calculateMD5) {
                    //如果相等说明,当前本地下载好的的固件,和网络的固件一致的.可使用这种进行固件更新了
                    LogUtil.e("本地文件和网络中的最新文件时一致的~~~~~~~~~~~~~~~~~~")
                    findViewById<TextView>(R.id.firmwareComplete).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.firmwareComplete).text = "固件准备完毕."
                    appPath = file.absolutePath
                    val fileSrc = file.toString()
                    // file is a plain file here, so getFileName finds no directory and does
                    // nothing.
                    getFileName(fileSrc)
                    firmwarePrepareComplete = true
                    findViewById<ProgressBar>(R.id.numPb).visibility = View.GONE
                } else {
                    LogUtil.e("本地文件和网络中的最新文件时不不不不不u不不不不不不不不不不一致的~~~~~~~~~~~~~~~~~~")

                    //如果不相等,说明本地固件和当前最新要升级的固件不一致,需要重新下载
                    mPresenter?.downloadFileP(versionEntity!!.url)
                    findViewById<TextView>(R.id.progressTv).visibility = View.VISIBLE
                }
            }
        }
        LogUtil.e("appPath~~~~~~~~~~~~~~~~~~;$appPath")


        val versionTv = findViewById<TextView>(R.id.versionTv)
        versionTv.text = "固件版本:${versionEntity?.firmwareVersion}"
    }


    @OnClick(R.id.upgradeTv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.upgradeTv -> {
                MaterialDialog(this).show {
                    title(null, "固件升级")
                    cancelable(false)
                    message(null, "是否进行升级?")
                    positiveButton(null, getString(R.string.confirm)) {
                        this.dismiss()

                        // Both conditions are needed: the flag says the image passed its check,
                        // and appPath holds the path handed to the process screen.
                        if (firmwarePrepareComplete && appPath != "") {
                            c100BUpgradeEquipMsg()
                        } else {
                            showToast("无法升级")
                        }

                    }
                    negativeButton(null, getString(R.string.cancel)) {
                        this.dismiss()
                    }
                }
            }
        }

    }



    /**
     * Sends an upgrade report and opens C100BUpgradeProcessActivity straight away, without waiting
     * for the presenter's answer. The answer is handled only in c100BBUpgradeEquipMsgSuccess.
     */
    fun c100BUpgradeEquipMsg() {
        val pi: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val apkDebugable = AppInfo.isApkDebug(this)
        LogUtil.e("apkDebugable---->:$apkDebugable")
        val labelRes = pi.applicationInfo.labelRes
        val paramsMap: HashMap<String, String> = HashMap()
        paramsMap.put("oldVersion", oldVersion.toString())
        paramsMap.put("newVersion", versionEntity?.firmwareVersion.toString())
        paramsMap.put("manufacturerCode", connectEntity?.deviceCompanyCode.toString())
        // Colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A null MAC becomes
        // the text "null".
        paramsMap.put("macAddress", deviceMac?.replace(":", "").toString())
        paramsMap.put("mainSerial", connectEntity?.deviceId.toString())
        paramsMap.put("source", resources.getString(labelRes))
        paramsMap.put("appVersion", pi.versionName)
        paramsMap.put("os", "Android")
        paramsMap.put("osVersion", Build.VERSION.RELEASE)
        paramsMap.put("phoneModel", Build.MODEL)
        paramsMap.put("buildNumber", pi.versionCode.toString())
        paramsMap.put("isDebugging", if (apkDebugable) "1" else "0")
        if (firmwareRestoration){
            paramsMap.put("remark","4348修复为434A")
        }
        // The !! operators need init to have found a logged-in user. Otherwise these fields stay
        // null and this call throws.
        mPresenter?.c100BUpgradeEquipMsgP(username!!, apiMd5Key!!, timestamp!!, paramsMap)
        AnkoInternals.internalStartActivity(this, C100BUpgradeProcessActivity::class.java, arrayOf("appPath" to appPath, "deviceMac" to deviceMac))
    }

    override fun c100BPermissionsSuccess(response: AssetsPermissionsEntity) {
    }

    override fun c100BPermissionsFail(errorMsg: String) {
    }

    override fun c100BFirmwareVersionSuccess(response: AssetsFirmwareUpdateVersion) {
    }

    override fun c100BFirmwareVersionFail(errorMsg: String) {
    }

    /**
     * Shared target path: it is set in initData, then written by the download and hashed for the
     * MD5 check.
     */
    lateinit var file: File
    override fun downloadFileSuccess(response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            //如果下载文件成功,第一步保存到本地
            val body = response.body()!!
            // Without a stream the method shows a toast and returns. The file is left untouched
            // and the ready flag stays as it was.
            val inputStream = body.byteStream() ?: let {
                val string = getString(R.string.problem_prepare_file)
                showToast(string)
                return
            }
            //总文件的大小
            val maxFileSize = body.contentLength()
            if (!file.exists()) file.createNewFile()
            val fileOutputStream = FileOutputStream(file)
            // Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop.
            val buf = ByteArray(1024)
            var ch: Int
            while (true) {
                ch = inputStream.read(buf)
                if (ch == -1) break
                fileOutputStream.write(buf, 0, ch);
                // downLoadSize is a field, not a local, so it holds its value across calls.
                downLoadSize += ch;
                LogUtil.e("downLoadSize:" + downLoadSize);
                findViewById<ProgressBar>(R.id.numPb).progress = (downLoadSize) / (maxFileSize.toInt())
                // Percentage uses Long math on the count. For example, 512 bytes of a 1024-byte
                // body gives 512*100/1024 = 50%.
                findViewById<TextView>(R.id.progressTv).text = "${"正在下载中:" + (downLoadSize) * 100L / (maxFileSize.toInt())}%"
                // The progress views hide only when the byte count equals contentLength exactly.
                // Until then the bar and text stay visible.
                if (downLoadSize == (maxFileSize.toInt())) {
                    LogUtil.e("到底组了没     @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
                    findViewById<ProgressBar>(R.id.numPb).visibility = View.GONE
                    findViewById<TextView>(R.id.progressTv).visibility = View.GONE
                    findViewById<TextView>(R.id.firmwareComplete).visibility = View.VISIBLE
                    firmwarePrepareComplete = true
                }
            }
            inputStream.close()
            fileOutputStream.close()
            // The checksum after the copy decides readiness, whatever the loop set. A mismatch
            // clears the flag and hides the "complete" label.
            val calculateMD5 = Md5Utils().calculateMD5(file)
            if (versionEntity?.md5Sum != calculateMD5) {
                firmwarePrepareComplete = false
                findViewById<TextView>(R.id.firmwareComplete).visibility = View.GONE
                showToast(getString(R.string.problem_prepare_file))
                return
            }
            LogUtil.e("已经全部完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            // appPath is set only after the checksum passes, so the dialog guard cannot see a path
            // to an unchecked file.
            appPath = file.absolutePath
            firmwarePrepareComplete = true
            val fileSrc = file.toString()
            getFileName(fileSrc)
        } else {
            showToast(getString(R.string.network_request_failed))
        }
    }
    /**
     * Does something only for a directory: it deletes each .gbl file whose name lacks the current
     * firmwareVersion. With version "1.2.3", "1.2.2.gbl" is deleted and "1.2.3.gbl" is kept.
     * Subfolders and non-.gbl files are left alone.
     */
    private fun getFileName(strFileName: String) {
        val file = File(strFileName)
        if (file.isDirectory) {
            val files = file.listFiles()
            for (value in files) {
                if (!value.isDirectory) {
                    if (hasOtaFileCorrectExtension(value.name)) {
                        if (!value.name.contains(versionEntity!!.firmwareVersion)) {
                            LogUtil.e("执行删除哈哈哈~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            value.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * The match ignores case, since "fw.Gbl" becomes "FW.GBL". It is a contains test, not an
     * ends-with test.
     */
    private fun hasOtaFileCorrectExtension(filename: String?): Boolean {
        // 固件升级文件扩展名.gbl
        return filename?.toUpperCase(Locale.getDefault())?.contains(".GBL")!!
    }


    /**
     * The empty string means no checked image yet. onViewClicked tests for it.
     */
    private var appPath: String = ""
    private var downLoadSize: Int = 0
    /**
     * Forwards the server's reply as an event to whichever subscriber is listening.
     */
    override fun c100BBUpgradeEquipMsgSuccess(response: String?) {
        C100BUpgradeEquipMsgEvent(response).post()
    }

    override fun c100BBUpgradeEquipMsgFail(errorMsg: String) {
    }

    override fun downloadFileFaild(errorMsg: String) {
    }

    /**
     * Gives a folder under the app-specific external files area, one folder per company code, e.g.
     * .../EldaTec/C100B/firmware/<code>.
     */
    private fun exportAddress(fileName: String): String {
        val export = this.getExternalFilesDir("${java.io.File.separator}EldaTec${java.io.File.separator}C100B${File.separator}firmware${File.separator}$fileName")
        return "${export!!.absolutePath}"
    }

    /**
     * Closes this screen when a BlueDFUEvent is posted, so the user does not come back to it after
     * the DFU flow.
     */
    @Subscribe
    fun settingEvent(event: BlueDFUEvent) {
        finish()
    }



    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    /**
     * Runs when the activity object is built, before initData. It reads the login flag and the
     * stored user JSON, takes a timestamp, and derives apiMd5Key from username, token and that
     * timestamp. The timestamp sent in the report is this one, taken at construction.
     */
    init {
        val login = MmkvKeyValueMgr.get("login", false) as Boolean
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5Utils = Md5Utils()
            apiMd5Key = md5Utils.apiMd5Key(
                username!!,
                token, timestamp!!
            )
        }
    }
}
