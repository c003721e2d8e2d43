/*
 * Drives the shipment screen for waybill WB20240003 (id 3, organization 11). A car is picked by
 * handing a result back as if the asset picker had returned it. The start button then runs the
 * departure check and the ship request. A detail opened first for the same waybill must reload
 * with its departure row once shipping succeeds. Refusals are covered for a missing asset and for
 * a car the server reports as already carrying another waybill.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.R
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shipping a waybill: GET waybillv2/departurevalidation, then POST waybill/ship. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillStartRunActivityTest : WayBillTestSupport() {

    /**
     * These extras match what the detail passes for waybill 3, as WayBillInfoActivityTest checks.
     */
    private fun open() = launch(WayBillStartRunActivity::class.java, Intent().putExtra("code", "WB20240003").putExtra("id", 3).putExtra("organizationId", 11))

    /** Picks car [id] through the asset picker's result. */
    private fun WayBillStartRunActivity.pickCar(id: Int, name: String) {
        click(R.id.assetLL)
        // Other activities may be started before the picker, so started-for-result intents are
        // taken until the picker's turns up. The sequence ends at null and first then throws; the
        // assert below only restates the match.
        val picker = generateSequence { shadowOf(this).nextStartedActivityForResult }
            .first { it.intent.component?.className == WayBillAssetActivity::class.java.name }
        assertEquals(WayBillAssetActivity::class.java.name, picker.intent.component?.className)
        // Result code 13 and an "item" extra holding a WayBillAssetseResponse with the given name
        // and id are handed back as the picker's answer.
        shadowOf(this).receiveResult(picker.intent, 13,
            Intent().putExtra("item", WayBillAssetseResponse(name, id, null)))
    }

    @Test
    fun aPickedCarShipsTheWaybill() {
        val info = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", 3))
        settle { info.findViewById<android.widget.TextView>(R.id.codeTv).text.toString() == "WB20240003" }
        val ship = open()
        ship.pickCar(2, "沪A67890")
        assertEquals("沪A67890", ship.findViewById<android.widget.TextView>(R.id.assetTv).text.toString())
        ship.click(R.id.startRunBtn)
        // the stand-in may find a problem with the car's devices: the app then asks to confirm
        settle { ship.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog?)?.getActionButton(WhichButton.POSITIVE)?.performClick()
        // Finishing is reached either directly or after the confirm click above; that click is
        // skipped through its null-safe calls when no dialog showed.
        settle { ship.isFinishing }
        assertTrue(ship.isFinishing)
        assertEquals(ship.getString(R.string.successful_shipment_waybill), ShadowToast.getTextOfLatestToast())
        // the detail that opened the shipment reloads with its departure row
        assertTrue(settle { info.findViewById<android.view.View>(R.id.startRun).isShown })
        // The detail's departure time is the screen's time with ":00" seconds appended.
        assertEquals(ship.findViewById<android.widget.TextView>(R.id.startRunTimeTv).text.toString() + ":00", info.findViewById<android.widget.TextView>(R.id.sendTimeTv).text.toString())
    }

    @Test
    fun noAssetOrABusyCarIsRefused() {
        val ship = open()
        ship.click(R.id.startRunBtn)
        // With no car picked, the refusal text comes from the app's own string resource.
        assertEquals(ship.getString(R.string.please_select_asset), ShadowToast.getTextOfLatestToast())
        // The toasts are reset so the next toast read cannot return this one.
        ShadowToast.reset()
        ship.pickCar(1, "沪A12345")
        ship.click(R.id.startRunBtn)
        // Car 1 is busy. The confirm dialog still appears first, and only confirming brings the
        // server's refusal naming waybill WB20240001.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("该资产正在运输运单WB20240001", toast())
        // The refusal leaves the shipment screen open.
        assertFalse(ship.isFinishing)
    }
}
