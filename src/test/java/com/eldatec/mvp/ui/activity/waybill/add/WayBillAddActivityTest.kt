package com.eldatec.mvp.ui.activity.waybill.add

import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Home's add button opens the form; submitting posts waybillv2 and the list then holds the new waybill. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillAddActivityTest : WayBillTestSupport() {

    private fun openFromHome(): WayBillAddActivity {
        val main = launch(MainActivity::class.java)
        settle { main.findViewById<android.view.View>(R.id.wayBillAdd) != null }
        main.click(R.id.wayBillAdd)
        val intent = main.started()!!
        assertEquals(WayBillAddActivity::class.java.name, intent.component?.className)
        return launch(WayBillAddActivity::class.java, intent)
    }

    @Test
    fun aNewWaybillIsAddedAndListed() {
        val add = openFromHome()
        add.type(R.id.barCodeEt, "WB20249999")
        add.type(R.id.shipperCompanyEt, "上海示例医药有限公司")
        add.type(R.id.receiveCompanyEt, "嘉兴示例医院")
        shadowOf(add).clickMenuItem(R.id.menuRight)
        settle { add.isFinishing }
        assertTrue(add.isFinishing)
        assertEquals(add.getString(R.string.waybill_add_successfully), ShadowToast.getTextOfLatestToast())
        val list = launch(WayBillActivity::class.java)
        settle { list.wayBillAdapter.data.size == 5 }
        assertEquals("WB20249999", list.wayBillAdapter.data[0].code)
        assertEquals(2, list.wayBillAdapter.data[0].state)
    }

    @Test
    fun aMissingOrTakenNumberIsRefused() {
        val add = openFromHome()
        shadowOf(add).clickMenuItem(R.id.menuRight)
        assertEquals(add.getString(R.string.please_enter_waybill_number), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        add.type(R.id.barCodeEt, "WB20240001")
        shadowOf(add).clickMenuItem(R.id.menuRight)
        assertEquals("运单编号已存在", toast())
        assertFalse(add.isFinishing)
    }
}
