/*
 * Formats epoch milliseconds in the device's default time zone, with a new formatter per call so
 * threads never share one.
 */
package com.eldatec.utils.nfc.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUitls {

    /** Milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss" (the form DateUtils.timeStamp reads back). */
    fun formatDateTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))
}
