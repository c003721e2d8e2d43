/*
 * A callback that takes a Context. If UIUtils has a handler, it sends that handler the exported
 * file's path.
 */
package com.eldatec.utils.nfc

import android.content.Context
import android.os.Message

import com.eldatec.utils.nfc.utils.UIUtils

import java.io.File

/**
 * NFC 导出后的 UI 线程回调：把文件路径投递给 handler。
 */
internal class ExcelExportUiNotifier(
    private val file: File,
) : (Context) -> Unit {
    override fun invoke(runOnUiThread: Context) {
        if (UIUtils.handler != null) {
            val msg = Message()
            // Code 2 carries a path string, not a File.
            msg.what = 2
            msg.obj = file.absolutePath
            UIUtils.handler.sendMessage(msg)
        }
    }
}
