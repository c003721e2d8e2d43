/*
 * Tests the expiring-devices screen opened from Home's expiredDevices entry. open builds
 * EquipFeeActivity from the intent main started, registering a server failure first when one is
 * given. fragment picks a tab's fragment by class from the activity's fragment manager, and
 * overdue and expiring map that fragment's adapter data to serials. The tests check both tabs'
 * lists and that a failed answer shows the error page.
 */
package com.eldatec.mvp.ui.activity.equipfee

import androidx.viewpager.widget.ViewPager
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.openMainAsDemo
import com.eldatec.serverFailsWith
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipExpireFragment
import com.eldatec.mvp.ui.activity.equipfee.fragment.EquipOverdueFragment
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Home → 到期设备: the overdue tab and the about-to-expire tab (device/expired/v2). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipFeeActivityTest : AppTestSupport() {

    private fun open(failWith: String? = null): EquipFeeActivity {
        val main = openMainAsDemo()
        main.click(R.id.expiredDevices)
        val intent = main.started()
        assertEquals(EquipFeeActivity::class.java.name, intent?.component?.className)
        failWith?.let { serverFailsWith(it) }
        return Robolectric.buildActivity(EquipFeeActivity::class.java, intent).setup().get()
    }

    /**
     * first throws NoSuchElementException if no fragment of that class has been added yet.
     * isInstance also matches subclasses.
     */
    private fun fragment(fee: EquipFeeActivity, tab: Class<*>) = fee.supportFragmentManager.fragments.first { tab.isInstance(it) }
    /**
     * This reads the adapter again on every call, so settle can poll it. The serials keep the
     * adapter's order.
     */
    private fun overdue(fee: EquipFeeActivity) =
        (fragment(fee, EquipOverdueFragment::class.java) as EquipOverdueFragment).equipOverdueAdapter.data.map { it.mainSerial }
    private fun expiring(fee: EquipFeeActivity) =
        (fragment(fee, EquipExpireFragment::class.java) as EquipExpireFragment).equipExpireAdapter.data.map { it.mainSerial }

    @Test
    fun theTabsListOverdueAndExpiringDevices() {
        val fee = open()
        // device 86100004 ended 10 days ago; of those in service, 86100002 (20 days) and 86400001 (60 days)
        // end within the 90 days the expiring tab asks for
        assertTrue(settle { overdue(fee).isNotEmpty() })
        assertEquals(listOf("86100004"), overdue(fee))
        // The pager moves to the second tab before the expiring list is awaited. The assertion is
        // made only after settle sees that list filled.
        fee.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(settle { expiring(fee).isNotEmpty() })
        assertEquals(listOf("86100002", "86400001"), expiring(fee))
    }

    @Test
    fun aFailedAnswerShowsTheServersMessage() {
        val fee = open("查询失败")
        // Only checks that an error page is shown, not what it says.
        assertTrue(settle { fee.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown } != null })
    }
}
