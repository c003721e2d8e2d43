/*
 * A callback that takes a Context. If UIUtils has a handler, it sends that handler a message
 * carrying the exported file.
 */
package com.eldatec.utils.nfc

import android.content.Context
import android.os.Message

import com.eldatec.utils.nfc.utils.UIUtils

import java.io.File

/**
 * C1000B 导出后的 UI 线程回调：把导出的文件投递给 handler。
 */
internal class C1000BExcelExportUiNotifier(
    private val file: File,
) : (Context) -> Unit {
    override fun invoke(runOnUiThread: Context) {
        if (UIUtils.handler != null) {
            val msg = Message()
            // Code 1 carries the File object itself.
            msg.what = 1
            msg.obj = file
            UIUtils.handler.sendMessage(msg)
        }
    }
}
