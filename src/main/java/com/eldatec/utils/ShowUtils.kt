/*
 * Two stateless UI shortcuts: a short toast and hiding the keyboard.
 */
package com.eldatec.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

object ShowUtils {

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    fun hideSoftKeyboard(activity: Activity) {
        // Without a focused view there is no window token to pass, so nothing happens.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
