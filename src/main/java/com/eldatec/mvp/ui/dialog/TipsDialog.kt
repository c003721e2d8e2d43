/*
 * Shows a titled message that the user can only close by tapping its single button, then calls
 * back.
 */
package com.eldatec.mvp.ui.dialog

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.eldatec.R

object TipsDialog {
    fun showDialog(context: Context, msg: String, calBack: () -> Unit) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.reminder)
        dialog.message(text = msg)
        // With cancel turned off, the button is the only way out. It dismisses the dialog before
        // running `calBack`.
        dialog.cancelable(false)
        dialog.positiveButton(text = context.resources.getString(R.string.got_it)) {
            dialog.dismiss()
            calBack()
        }
        dialog.show()
    }
}
