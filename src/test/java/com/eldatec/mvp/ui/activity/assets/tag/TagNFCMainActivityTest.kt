/*
 * Checks the NFC tag main screen against an NfcV shadow. Basic info reads the tapped tag's UID,
 * type, temperature, voltage and mode into the info screen, and the LED actions switch the tag's
 * LED. Each action is chosen first and the tag tapped after it. The second test removes the tag
 * right after the tap to force the failure toasts.
 */
package com.eldatec.mvp.ui.activity.assets.tag

import android.widget.TextView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.basic.TagNFCBasicShowActivity
import com.eldatec.stubs.devices.ShadowNfcV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** Tag basic info (CommThread code 0) and LED on/off (4/5). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowNfcV::class])
class TagNFCMainActivityTest : TagTestSupport() {

    @Test
    fun basicInfoOfTheTappedTagThenLedOnAndOff() {
        // The simulated tag answers 6.0 to every temperature read, which the screen shows as 6.0
        // ℃.
        tag.temperatureAt = { 6.0 }
        val main = openNfcMain()
        main.click(R.id.tagBasicMsg)
        tag.tap(main)
        val show = main.next(TagNFCBasicShowActivity::class.java)
        assertEquals("1122334455661DE0", show.findViewById<TextView>(R.id.uIDTv).text.toString())
        assertEquals("Type-V  15693", show.findViewById<TextView>(R.id.immediateTypeTv).text.toString())
        assertEquals("6.0 ℃", show.findViewById<TextView>(R.id.temperatureTv).text.toString())
        assertEquals("3.00V", show.findViewById<TextView>(R.id.voltageTv).text.toString())
        assertEquals(main.getString(R.string.standard_mode_default), show.findViewById<TextView>(R.id.modeMeasureTv).text.toString())
        // a tap on the UID copies it
        show.click(R.id.uIDTv)
        val clipboard = show.getSystemService(android.content.ClipboardManager::class.java)
        // The clipboard's first item must hold exactly the UID text shown on screen.
        assertEquals("1122334455661DE0", clipboard.primaryClip?.getItemAt(0)?.text?.toString())

        main.click(R.id.lightLL)
        // tapAndWait taps the tag and waits for the toast. ledOn then confirms the command reached
        // the tag.
        tapAndWait(main) { toast() == "LED灯已点亮" }
        assertTrue(tag.ledOn)
        main.click(R.id.destoryLL)
        tapAndWait(main) { toast() == "LED灯已熄灭" }
        assertFalse(tag.ledOn)
    }

    @Test
    fun tagTakenAwayBeforeTheReadFails() {
        val main = openNfcMain()
        main.click(R.id.lightLL)
        tag.tap(main)
        // Taking the tag away right after the tap makes the LED command fail, so the LED stays
        // off.
        tag.takeAway()
        assertTrue(settle { toast() == "LED灯点亮操作失败" })
        assertFalse(tag.ledOn)
        main.click(R.id.tagBasicMsg)
        tag.tap(main)
        tag.takeAway()
        assertTrue(settle { toast() == main.getString(R.string.read_error) })
    }
}
