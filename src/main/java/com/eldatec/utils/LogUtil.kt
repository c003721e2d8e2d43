/*
 * Sends error messages to the Android log under one tag that all callers share.
 */
package com.eldatec.utils

import android.util.Log

object LogUtil {

    /**
     * Because this is mutable, reassigning it changes the tag on every later error entry.
     */
    var TAG = "zksiot"

    // Only errors are written to the log; the other levels are no-ops.
    fun  v(infos: String) {
    }

    @JvmStatic
    fun  d(infos: String) {
    }

    @JvmStatic
    fun i(infos: String) {
    }

    @JvmStatic
    fun  e(infos: String) {
        Log.e(TAG, infos)
    }
}
