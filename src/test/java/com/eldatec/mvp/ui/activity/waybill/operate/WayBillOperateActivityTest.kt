/*
 * Checks the receive/reject screen for waybill 1, opened with a state extra: "1" for receiving and
 * "3" for rejecting. It also checks that a detail already open for the same waybill refreshes
 * after a successful submit. That detail is launched first and kept, because the assertions made
 * after the screen finishes read it rather than a new one.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.ui.activity.waybill.detail.WayBillInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Receiving or rejecting a waybill in transit: POST waybill/receive. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WayBillOperateActivityTest : WayBillTestSupport() {

    /**
     * The waybill id is always 1, the in-transit waybill, so only the state varies between tests.
     */
    private fun open(state: String) = launch(WayBillOperateActivity::class.java, Intent().putExtra("state", state).putExtra("id", 1))

    /** The in-transit waybill's detail, loaded (its completion row hidden). */
    private fun openDetail() = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", 1)).also { info ->
        settle { info.findViewById<TextView>(R.id.codeTv).text.toString() == "WB20240001" }
        // The tests rely on this row appearing only after their submit, so it must start hidden.
        assertFalse(info.findViewById<View>(R.id.receive).isShown)
    }

    @Test
    fun aRejectionWithItsReasonIsKept() {
        val info = openDetail()
        val operate = open("3")
        operate.type(R.id.refuseEt, "温度超标")
        operate.click(R.id.submitTv)
        // Submitting is asynchronous, so the test waits for the finish before asserting it.
        settle { operate.isFinishing }
        assertTrue(operate.isFinishing)
        // the detail that opened the operation reloads: reason, state and the rejection time row
        settle { info.findViewById<TextView>(R.id.rejectReasonTv).text.toString() == "温度超标" }
        assertEquals(info.getString(R.string.rejected), info.findViewById<TextView>(R.id.stateTV).text.toString())
        assertTrue(info.findViewById<View>(R.id.receive).isShown)
    }

    @Test
    fun aRejectionWithoutReasonShowsTheServersMessage() {
        val operate = open("3")
        operate.click(R.id.submitTv)
        // An empty reason is refused with the server's message (请输入拒收原因), and the screen stays
        // open.
        assertEquals("请输入拒收原因", toast())
        assertFalse(operate.isFinishing)
    }

    @Test
    fun deliveryFinishesAndTheDetailShowsItsCompletionTime() {
        val info = openDetail()
        val operate = open("1")
        operate.click(R.id.submitTv)
        settle { operate.isFinishing }
        assertTrue(operate.isFinishing)
        assertTrue(settle { info.findViewById<View>(R.id.receive).isShown })
        // The screen's time has no seconds, while the detail shows the stored value with ":00"
        // added, so the two match only in that form.
        assertEquals(operate.findViewById<TextView>(R.id.timeTv).text.toString() + ":00", info.findViewById<TextView>(R.id.receiveTimeTv).text.toString())
    }
}
