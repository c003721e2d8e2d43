/*
 * Tests the search of the expiring-devices screen. openSearch goes from Home to EquipFeeActivity,
 * fires its left menu item, builds EquipFeeSearchActivity from the started intent, and selects a
 * day condition. The first test drives the day field's validation through the right menu item and
 * expects no screen to start. The second picks a type through EquipFeeTypeActivity, enters a day
 * count, and checks the extras of the intent the search starts. It then builds
 * EquipFeeResultActivity from that intent and checks which serials come back.
 */
package com.eldatec.mvp.ui.activity.equipfee

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.openMainAsDemo
import com.eldatec.pickRow
import com.eldatec.utils.RadioSelectorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** 到期设备 → search: EquipFeeSearchActivity (type picker EquipFeeTypeActivity, day condition) → EquipFeeResultActivity (device/expired/v2). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipFeeSearchTest : AppTestSupport() {

    /** Home → 到期设备 → its search menu, from the expired tab (type 2), with the day condition "at least". */
    private fun openSearch(): EquipFeeSearchActivity {
        val main = openMainAsDemo()
        main.click(R.id.expiredDevices)
        val fee = Robolectric.buildActivity(EquipFeeActivity::class.java, main.started()).setup().get()
        // The search entry is an options menu item, not a view, so the activity's shadow fires it.
        shadowOf(fee).clickMenuItem(R.id.menuLeft)
        val intent = fee.started()
        assertEquals(EquipFeeSearchActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(EquipFeeSearchActivity::class.java, intent).setup().get().also {
            // The day condition is chosen before returning, so every test starts with the days
            // field required.
            it.findViewById<RadioSelectorView>(R.id.daysInterval).getChildAt(1).performClick()
        }
    }

    @Test
    fun aDayConditionNeedsItsDaysAndExpiredDevicesAtLeastOne() {
        val search = openSearch()
        // Submitting with the days field still empty must be refused with its own message.
        shadowOf(search).clickMenuItem(R.id.menuRight)
        assertEquals(search.getString(R.string.please_enter_expired_days), ShadowToast.getTextOfLatestToast())
        // 0 is the lowest count tried; the screen refuses it with the at-least-one message for
        // expired devices.
        search.type(R.id.showDayEt, "0")
        shadowOf(search).clickMenuItem(R.id.menuRight)
        assertEquals(search.getString(R.string.expired_days_gt_one), ShadowToast.getTextOfLatestToast())
        // Neither refusal started a screen.
        assertEquals(null, shadowOf(search).nextStartedActivity)
    }

    @Test
    fun devicesOfThePickedTypeWithAtLeastTheDaysLeftAreListed() {
        val search = openSearch()
        search.click(R.id.deviceTypeChoose)
        assertEquals(EquipFeeTypeActivity::class.java.name, shadowOf(search).peekNextStartedActivityForResult().intent.component?.className)
        // Picking this type also changes the days label, which is checked next.
        pickRow(search, search.getString(R.string.over_due_expired_devices))
        assertEquals(search.getString(R.string.days_remaining), search.findViewById<TextView>(R.id.daysTv).text.toString())
        search.type(R.id.showDayEt, "100")
        shadowOf(search).clickMenuItem(R.id.menuRight)
        val intent = search.started()!!
        // getIntExtra defaults to 0, so a missing extra fails instead of passing by chance.
        assertEquals(1, intent.getIntExtra("deviceType", 0))
        // The at-least day condition is sent as "gt".
        assertEquals("gt", intent.getStringExtra("condition"))

        val result = Robolectric.buildActivity(EquipFeeResultActivity::class.java, intent).setup().get()
        // in service with 100 days or more left: not 86100002 (19 days) nor 86400001 (59 days)
        assertTrue(settle { result.equipExpireAdapter.data.isNotEmpty() })
        val serials = result.equipExpireAdapter.data.map { it.mainSerial }
        // The serial list is the failure message, so a failure shows what came back. Membership is
        // checked rather than equality, since other devices with enough days left may also
        // qualify.
        assertTrue(serials.toString(), "86200001" in serials && "86100002" !in serials && "86400001" !in serials)
    }
}
