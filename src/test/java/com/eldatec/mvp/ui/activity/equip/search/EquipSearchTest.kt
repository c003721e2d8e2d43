/*
 * Tests the equipment search. The equipment tab's left toolbar item opens a condition screen, the
 * condition screen refuses an empty search, and a search by type and online status reaches the
 * result screen. openCondition performs the navigation and builds the condition activity from the
 * intent main started. The second test answers the type picker and the online picker through
 * pickRow, sends the search, and builds the result activity from the intent the condition screen
 * started. It then compares the serials the result adapter holds.
 */
package com.eldatec.mvp.ui.activity.equip.search

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.eldatec.mvp.ui.activity.equip.detail.EquipAssetsTypeActivity
import com.eldatec.openMainAsDemo
import com.eldatec.pickRow
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Equipment tab → search → EquipSearchConditionActivity (type and online pickers) → EquipSearchResultActivity (device/v2). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipSearchTest : AppTestSupport() {

    private fun openCondition(): EquipSearchConditionActivity {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        // This runs the queued tab change so that EquipFragment is present before it is looked up.
        ShadowLooper.idleMainLooper()
        val equip = main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first()
        // performIdentifierAction fires the menu item the way a tap would, without the toolbar
        // having to be laid out.
        equip.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuLeft, 0)
        val intent = main.started()
        assertEquals(EquipSearchConditionActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(EquipSearchConditionActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSearchWithoutNameOrTypeIsRefused() {
        val condition = openCondition()
        condition.click(R.id.search)
        assertEquals(condition.getString(R.string.please_enter_search_criteria), ShadowToast.getTextOfLatestToast())
        // No started activity means the empty search was refused before any navigation.
        assertEquals(null, shadowOf(condition).nextStartedActivity)
    }

    @Test
    fun thePickedTypeAndOnlineStatusFindTheOnlineCarLogger() {
        val condition = openCondition()
        condition.click(R.id.typeChoose)
        // peek leaves the for-result request queued rather than taking it, so pickRow below can
        // still answer it.
        assertEquals(EquipAssetsTypeActivity::class.java.name, shadowOf(condition).peekNextStartedActivityForResult().intent.component?.className)
        // pickRow is given the visible text of the row to choose.
        pickRow(condition, condition.getString(R.string.cold_chain_car))
        condition.click(R.id.onLineChoose)
        pickRow(condition, condition.getString(R.string.on_line))
        // Both labels must show the picks before the search is sent, because the search is built
        // from these choices.
        assertEquals(condition.getString(R.string.cold_chain_car), condition.findViewById<TextView>(R.id.typeTv).text.toString())
        assertEquals(condition.getString(R.string.on_line), condition.findViewById<TextView>(R.id.onLineTv).text.toString())

        condition.click(R.id.search)
        // setup sends the search request, and settle below waits for its answer.
        val result = Robolectric.buildActivity(EquipSearchResultActivity::class.java, condition.started()).setup().get()
        // of the two car loggers only 86100001 is online
        assertTrue(settle { result.equipAdapter.data.isNotEmpty() })
        // Comparing whole lists means an extra device, a missing device or a different order all
        // fail.
        assertEquals(listOf("86100001"), result.equipAdapter.data.map { it.deviceInfo.serial })
    }
}
