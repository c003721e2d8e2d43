package com.eldatec.mvp.ui.activity.waybill.operate

import android.content.Intent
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

    private fun open(state: String) = launch(WayBillOperateActivity::class.java, Intent().putExtra("state", state).putExtra("id", 1))

    @Test
    fun aRejectionWithItsReasonIsKept() {
        val operate = open("3")
        operate.type(R.id.refuseEt, "温度超标")
        operate.click(R.id.submitTv)
        settle { operate.isFinishing }
        assertTrue(operate.isFinishing)
        val info = launch(WayBillInfoActivity::class.java, Intent().putExtra("id", 1))
        settle { info.findViewById<TextView>(R.id.rejectReasonTv).text.toString() == "温度超标" }
        assertEquals(info.getString(R.string.rejected), info.findViewById<TextView>(R.id.stateTV).text.toString())
    }

    @Test
    fun aRejectionWithoutReasonShowsTheServersMessage() {
        val operate = open("3")
        operate.click(R.id.submitTv)
        assertEquals("请输入拒收原因", toast())
        assertFalse(operate.isFinishing)
    }

    @Test
    fun deliveryFinishes() {
        val operate = open("1")
        operate.click(R.id.submitTv)
        settle { operate.isFinishing }
        assertTrue(operate.isFinishing)
    }
}
