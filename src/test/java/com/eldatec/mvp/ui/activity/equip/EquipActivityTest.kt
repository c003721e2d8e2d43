/*
 * Opens the device list from the home screen as the demo user, then switches organisation through
 * the organisation page and checks that the list reloads for it. The organisation page's web
 * content does not run, so the test sets the chosen id and name directly and passes the page's
 * result back by hand.
 */
package com.eldatec.mvp.ui.activity.equip

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.openMainAsDemo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Home → 设备 → EquipActivity (device/v2) and its organisation switch (OrganizeActivity, result 52). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipActivityTest : AppTestSupport() {

    @Test
    fun listsTheDevicesAndThoseOfTheChosenOrganisation() {
        val main = openMainAsDemo()
        main.click(R.id.homeDevice)
        val equip = Robolectric.buildActivity(EquipActivity::class.java, main.started()).setup().get()
        // The demo user's organisation holds 8 devices.
        assertTrue(settle { equip.equipAdapter.data.size == 8 })

        shadowOf(equip).clickMenuItem(R.id.menuRight)
        // The page is started for result. Its intent is kept so that the result can be delivered
        // to equip.
        val started = shadowOf(equip).nextStartedActivityForResult
        assertEquals(OrganizeActivity::class.java.name, started.intent.component?.className)
        // the page starts at the list's organisation
        assertEquals(10, started.intent.getIntExtra("orginzeId", 0))
        assertEquals("示例冷链物流有限公司", started.intent.getStringExtra("orginzeName"))
        val organize = Robolectric.buildActivity(OrganizeActivity::class.java, started.intent).setup().get()
        // what the page's onChangeOrganization message sets (the web page itself does not run here)
        organize.orginzeId = 11
        organize.orginzeName = "华东运输部"
        shadowOf(organize).clickMenuItem(R.id.menuRight)
        // Robolectric does not deliver results by itself, so the organisation page's code and data
        // are passed to equip here.
        shadowOf(equip).receiveResult(started.intent, shadowOf(organize).resultCode, shadowOf(organize).resultIntent)
        // organisation 11 holds devices 1, 2, 4, 6 and 7
        assertTrue(settle { equip.equipAdapter.data.size == 5 })
        // The toolbar takes the chosen organisation's name.
        assertEquals("华东运输部", equip.findViewById<TextView>(R.id.toolbarbottom).text.toString())
    }
}
