package com.eldatec.mvp.ui.activity.me

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.eldatec.AppTestSupport
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.utils.MmkvKeyValueMgr
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.TimeZone

/** Logs in through LoginActivity against the server stand-in, as the app's start does. */
fun AppTestSupport.logIn(user: String = "demo", password: String = "demo123") {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.type(R.id.userNameEt, user)
    login.type(R.id.passWordEt, password)
    login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
    login.click(R.id.login)
    assertEquals(MainActivity::class.java.name, login.started()?.component?.className)
    MmkvKeyValueMgr.put("WhereEntry", "main")
}

/**
 * The alarm lists ask for today only; the seed's alarms are hours old. A zone where it is now
 * [hour] o'clock keeps the same alarms on today whenever the test runs. Returns the zone to restore.
 */
fun zoneAt(hour: Int): TimeZone {
    val old = TimeZone.getDefault()
    val utcHour = ((System.currentTimeMillis() / 3_600_000) % 24).toInt()
    val offset = ((hour - utcHour) % 24 + 24) % 24
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", if (offset > 12) offset - 24 else offset)))
    return old
}

