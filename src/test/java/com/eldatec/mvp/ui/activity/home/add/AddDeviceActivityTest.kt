/*
 * Tests adding a device from Home. open keeps main in a field and builds AddDeviceActivity from
 * the intent Home started. The first test shows each empty field is refused with its own toast and
 * sends no request, which it checks through the mock server's request count. The second sends a
 * serial the server already holds and expects a refusal with the screen left open. It then adds a
 * new one, which closes the screen and makes Home count it.
 */
package com.eldatec.mvp.ui.activity.home.add

import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.openMainAsDemo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Home → 添加设备: both fields are required; the device is added with POST device and Home counts it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AddDeviceActivityTest : AppTestSupport() {

    /**
     * main is kept so the second test can read Home's device count after the add screen finishes.
     */
    private lateinit var main: MainActivity

    private fun open(): AddDeviceActivity {
        main = openMainAsDemo()
        main.click(R.id.homeAddDevice)
        val intent = main.started()
        assertEquals(AddDeviceActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(AddDeviceActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachEmptyFieldShowsItsMessageBeforeAnyRequest() {
        val add = open()
        // The count is taken after opening, so Home's own requests are not counted.
        val before = server.mockWebServer.requestCount
        add.click(R.id.confirmTV)
        assertEquals("请输入设备号", ShadowToast.getTextOfLatestToast())
        add.type(R.id.deviceEt, "86900009")
        add.click(R.id.confirmTV)
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast())
        // settle with no condition lets any queued work run before the request count is compared.
        settle()
        assertEquals(before, server.mockWebServer.requestCount)
    }

    @Test
    fun addsANewDeviceAndRefusesOneAlreadyAdded() {
        val add = open()
        // A serial the seed already holds, so the server refuses it.
        add.type(R.id.deviceEt, "86100001")
        add.type(R.id.nameEt, "重复")
        add.click(R.id.confirmTV)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "该设备已被添加" })
        // On a refusal the screen stays open, so the fields can be corrected.
        assertEquals(false, add.isFinishing)

        add.type(R.id.deviceEt, "86900009")
        add.type(R.id.nameEt, "新记录仪")
        add.click(R.id.confirmTV)
        // Finishing is the sign that the server accepted the device.
        assertTrue(settle { add.isFinishing })
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // Home reloads and counts the new device in organisation 10
        assertTrue(settle { main.findViewById<TextView>(R.id.homeDeviceNum).text.toString() == "9" })
    }
}
