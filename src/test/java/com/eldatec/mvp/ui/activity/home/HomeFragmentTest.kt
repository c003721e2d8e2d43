package com.eldatec.mvp.ui.activity.home

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.openMainAsDemo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Main's Home tab: asset status and expiring devices (index/assetstatusinfo, index/expireddevices). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HomeFragmentTest : AppTestSupport() {

    @Test
    fun showsTheDashboardNumbers() {
        val main = openMainAsDemo()
        val text = { id: Int -> main.findViewById<TextView>(id)?.text?.toString() }
        assertTrue(settle { text(R.id.homeDeviceNum) == "8" })
        assertEquals("1", text(R.id.expiredDevicesNumberTv))
    }
}
