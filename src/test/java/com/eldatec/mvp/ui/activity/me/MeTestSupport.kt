/*
 * Shifts the JVM default time zone so the local hour is fixed.
 */
package com.eldatec.mvp.ui.activity.me

import java.util.TimeZone

/**
 * The alarm lists ask for today only; the seed's alarms are hours old. A zone where it is now
 * [hour] o'clock keeps the same alarms on today whenever the test runs. Returns the zone to restore.
 */
fun zoneAt(hour: Int): TimeZone {
    val old = TimeZone.getDefault()
    val utcHour = ((System.currentTimeMillis() / 3_600_000) % 24).toInt()
    // The remainder is kept in 0..23 even when negative. For example, hour 23 at 5 UTC gives 18,
    // which becomes −6 below, so the zone is GMT-06:00 and the local time there is 23:00.
    val offset = ((hour - utcHour) % 24 + 24) % 24
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", if (offset > 12) offset - 24 else offset)))
    return old
}

