/*
 * Lets the user pick a local firmware file and hands it to the upgrade screen. The file chooser
 * result is checked for a name containing ".GBL". The content is then copied into the app's cache
 * directory, and the copy's absolute path is stored in appPath. Confirming the upgrade dialog
 * starts C100BUpgradeProcessActivity with appPath and the deviceMac read from the intent extras.
 * The screen closes when a BlueDFUEvent arrives.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.local_upgrade

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.BlueDFUEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.firware_update.C100BUpgradeProcessActivity
import com.eldatec.utils.LogUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_assets_local_firmware_upgrade.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class C100BLocalFirwareUpdateActivity : BaseActivity<IPresenter>() {
    /**
     * Request code that onActivityResult matches to recognise the chooser's result.
     */
    private val FILE_CHOOSER_REQUEST_CODE = 9999
    /**
     * Read from the "deviceMac" extra and forwarded with !!, so it must be present by the time the
     * upgrade is confirmed.
     */
    var deviceMac: String? = null
    /**
     * Stays "" until prepareOtaFile finishes copying; the upgrade dialog refuses to proceed while
     * it is empty.
     */
    var appPath = ""

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.apply {
            title = ""
            toolbarTitle.text = "本地升级"
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }
        intent.extras?.apply {
            deviceMac = getString("deviceMac")
        }
    }

    @OnClick(R.id.upgradeTv, R.id.fileIv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.fileIv -> {
                // Any MIME type is allowed, so the file is filtered only afterwards, by name.
                val intent = Intent().apply {
                    type = "*/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                startActivityForResult(
                    Intent.createChooser(
                        intent,
                        "Choose directory"
                    ), FILE_CHOOSER_REQUEST_CODE
                )
            }
            R.id.upgradeTv -> {
                MaterialDialog(this).show {
                    title(text = "本地固件升级")
                    cancelable(false)
                    message(text = "是否进行升级?")
                    positiveButton(text = getString(R.string.confirm)) {
                        dismiss()
                        if (appPath != "") {
                            startActivity<C100BUpgradeProcessActivity>(
                                "appPath" to appPath,
                                "deviceMac" to deviceMac!!
                            )
                        } else {
                            showToast("无法升级")
                        }
                    }
                    negativeButton(text = getString(R.string.cancel)) { dismiss() }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an Intent is ignored, leaving any previously chosen file and appPath as
        // they were.
        if (data == null) {
            //Nothing to do
            return
        }
        when (requestCode) {
            FILE_CHOOSER_REQUEST_CODE -> {
                val fileUri = data.data
                var filename: String? = ""
                // Errors while resolving the name are swallowed, so filename stays "" and the
                // extension check below rejects it.
                try {
                    filename = getFileName(fileUri)
                } catch (e: Exception) {
                }
                if (!hasOtaFileCorrectExtension(filename)) {
                    showToast("文件不正确")
                    return
                }
                LogUtil.e("filename:$filename")
                fileNameTv.text = filename
                prepareOtaFile(fileUri, filename!!)
            }
        }
    }

    /**
     * 将需要升级的固件拷贝至Android 内部存储
     */
    private fun prepareOtaFile(ota: Uri?, filename: String) {
        try {
            val target = File(cacheDir.toString(), filename)
            // Resolves the target path and rejects names that would land outside cacheDir. For
            // example, "../x.gbl" canonicalises to the parent directory and fails the prefix
            // check.
            if (!target.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                showToast("文件不正确")
                return
            }
            val inputStream = contentResolver.openInputStream(ota!!)
            if (inputStream == null) {
                showToast("准备文件出现问题")
                return
            }
            val output = FileOutputStream(target)
            // Copies in 4 KB chunks until read returns -1.
            val buffer = ByteArray(4 * 1024) // or other buffer size
            var read: Int

            while (inputStream.read(buffer).also { read = it } != -1) {
                output.write(buffer, 0, read)
            }
            // Set only after the whole stream has been copied, so an IOException during the copy
            // leaves the earlier appPath unchanged.
            appPath = target.absolutePath
            LogUtil.e("appPath:$appPath")
            output.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            showToast("文件不正确")
        }
    }

    private fun getFileName(uri: Uri?): String? {
        var result: String? = null
        // For content URIs, the provider's DISPLAY_NAME column of the first row is used when
        // available.
        if (uri?.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result =
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }
        // Falls back to the last path segment. For example, "/storage/fw/app.gbl" gives "app.gbl",
        // and a path without '/' is returned whole.
        if (result == null) {
            result = uri?.path
            val cut = result?.lastIndexOf('/')?:-1
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    private fun hasOtaFileCorrectExtension(filename: String?): Boolean {
        if (filename == null)
            return false
        // Upper-cases with the default locale and accepts ".GBL" anywhere in the name, so both
        // "app.gbl" and "APP.GBL" pass.
        return (filename.uppercase(Locale.getDefault()).contains(".GBL"))
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun settingEvent(event: BlueDFUEvent) {
        // Any BlueDFUEvent closes this screen, whatever it carries.
        finish()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_local_firmware_upgrade
    }

}
