/*
 * Both overloads build a fresh SimpleDateFormat on each call, in the default locale and time zone.
 * A string and the millisecond value made from it therefore convert back consistently on the same
 * device.
 */
package com.eldatec.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Conversions between the text shown next to the bottom date-time picker and the millisecond
 * values the picker works with.
 */
object BottomDateTimeUtils {

    /**
     * Parses time with pattern into epoch milliseconds, e.g. ("2021-01-01 01:01", "yyyy-MM-dd
     * HH:mm"). Returns null when the text does not match the pattern.
     */
    fun conversionTime(time: String, pattern: String): Long? {
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(time)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Formats epoch milliseconds (the value the picker returns) with pattern.
     */
    fun conversionTime(time: Long, pattern: String): String? {
        // Any Long is accepted, so 0 formats as the epoch in the local zone rather than as an
        // empty value.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
