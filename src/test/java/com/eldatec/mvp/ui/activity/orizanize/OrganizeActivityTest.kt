/*
 * Follows the equipment tab's organisation button into OrganizeActivity and back. It checks that
 * confirming an organisation narrows the device list, and that the left "默认" item later restores
 * the user's own organisation. openMainAsDemo() supplies the logged-in main screen. loadedPage()
 * lets the test click an entry on the organisation page. The device count in EquipFragment is
 * awaited through settle after each change.
 */
package com.eldatec.mvp.ui.activity.orizanize

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.eldatec.loadedPage
import com.eldatec.openMainAsDemo
import com.eldatec.stubs.devices.ShadowPageWebView
import org.robolectric.annotation.Config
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

/** Equipment tab → organisation button → OrganizeActivity (type 1): the confirmed choice reloads the device list. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class OrganizeActivityTest : AppTestSupport() {

    @Test
    fun theChosenOrganisationReloadsTheDeviceList() {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        // The looper is paused, so the tab's fragment only attaches once the main looper is idled.
        ShadowLooper.idleMainLooper()
        val equip = main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first()
        // Before any filter, demo's own organisation lists 8 devices.
        assertTrue(settle { equip.equipAdapter.data.size == 8 })

        equip.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuRight, 0)
        val intent = main.started()
        assertEquals(OrganizeActivity::class.java.name, intent?.component?.className)
        assertEquals(1, intent!!.getIntExtra("type", 0))
        // The chooser is opened as type 1 with the current organisation id 10.
        assertEquals(10, intent.getIntExtra("orginzeId", 0))

        val organize = Robolectric.buildActivity(OrganizeActivity::class.java, intent).setup().get()
        assertTrue(loadedPage(organize).click("华东运输部"))
        // Confirming with the right menu item finishes the chooser at once.
        shadowOf(organize).clickMenuItem(R.id.menuRight)
        assertTrue(organize.isFinishing)
        // organisation 11 holds devices 1, 2, 4, 6 and 7
        assertTrue(settle { equip.equipAdapter.data.size == 5 })
        // The toolbar's lower line takes the chosen organisation's name.
        assertEquals("华东运输部", equip.requireView().findViewById<TextView>(R.id.toolbarbottom).text.toString())

        // opened again, its left item (默认, text only) goes back to the user's own organisation
        equip.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuRight, 0)
        val again = Robolectric.buildActivity(OrganizeActivity::class.java, main.started()).setup().get()
        val default = again.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuLeft)
        // Title and icon are compared as a pair, so a text-only item is required.
        assertEquals("默认" to null, default.title.toString() to default.icon)
        shadowOf(again).clickMenuItem(R.id.menuLeft)
        // Back on the user's own organisation, all 8 devices return.
        assertTrue(settle { equip.equipAdapter.data.size == 8 })
    }
}
