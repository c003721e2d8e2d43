/*
 * Checks whether the device has NFC and whether it is switched on, and tells the user through a
 * toast or a dialog when it is not. NfcCheck returns true only when an adapter exists and is
 * enabled. A missing adapter shows a toast, and a disabled one opens IsToSet's confirmation
 * dialog, whose confirm button calls goToSet.
 */
package com.eldatec.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

class NfcUtils {

    fun NfcCheck(activity: Activity): Boolean {
        var adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
        if (adapter == null)
        {
            Toast.makeText(activity, "手机暂不支持NFC功能!", Toast.LENGTH_SHORT).show()
            return false
        }
        if (!adapter.isEnabled())
        {
            IsToSet(activity)
            return false
        }
        return true
    }

    /**
     * 询问是否跳转到设置界面打开NFC
     */
    fun IsToSet(activity: Activity) {
        var builder = AlertDialog.Builder(activity)
        builder.setMessage("是否跳转到设置页面打开NFC功能")
        builder.setPositiveButton("确认",
                DialogInterface.OnClickListener { dialog, which ->
                    goToSet(activity)
                    // The dialog is dismissed after startActivity is called, so it is already
                    // closed when the user comes back.
                    dialog.dismiss()
                })

        builder.setNegativeButton("取消",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.create().show()
    }

    /**
     * 跳转到设置页面
     */
    fun goToSet(activity: Activity) {
        // This opens the general system settings screen, not an NFC-specific page.
        val mIntent = Intent(Settings.ACTION_SETTINGS)
        activity.startActivity(mIntent)
    }

    var mTechList: Array<Array<String>>? = null
    var mPendingIntent: PendingIntent? = null
    var mIntentFilter: Array<IntentFilter>? = null

}
