/*
 * Checks the raw tag log screen against the test tag in two states. On a tag that has never
 * logged, the read ends in a retry toast and dataMsg stays null. After logging has started and 72
 * seconds have passed, the log text holds the UID and a sample-count line. The share menu then
 * starts a chooser, after a toast confirms the export and a non-empty PDF has been written at
 * pdf_Address.
 */
package com.eldatec.mvp.ui.activity.assets.tag

import android.content.Intent
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagTimingMeasureActivity
import com.eldatec.stubs.devices.ShadowNfcV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.io.File

/** The raw tag log (code 28) as text, exported to PDF and shared. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowNfcV::class])
class TagLogExportActivityTest : TagTestSupport() {

    @Test
    fun rawLogOfALoggingTagIsShownExportedAndShared() {
        val main = openNfcMain()
        // a tag that never logged has no log to export
        main.click(R.id.tagConfig)
        val empty = main.next(TagLogExportActivity::class.java)
        tapAndWait(empty) { toast() == empty.getString(R.string.read_error_retory) }
        // A failed read leaves dataMsg null, so this screen has nothing to export.
        assertNull(empty.dataMsg)

        main.click(R.id.tagTimingMeasure)
        startLogging(main.next(TagTimingMeasureActivity::class.java))
        // Moves the tag's clock 12 s past the one-minute start delay, so the log has some samples
        // to show.
        tag.advance(60 + 12.0)
        main.click(R.id.tagConfig)
        val log = main.next(TagLogExportActivity::class.java)
        tapAndWait(log) { log.dataMsg != null }
        assertTrue(log.dataMsg!!, log.dataMsg!!.contains("UID:1122334455661DE0") && log.dataMsg!!.contains("B094 设定测温次数:10"))

        shadowOf(log).clickMenuItem(R.id.menuRight)
        var share: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is stored inside the settle
        // loop rather than read again afterwards.
        assertTrue(settle { share = shadowOf(log).nextStartedActivity; share != null })
        assertEquals(Intent.ACTION_CHOOSER, share!!.action)
        assertEquals(log.getString(R.string.pdf_export_succeed), toast())
        // pdf_Address points at the written PDF file, and a length above zero shows it has
        // content.
        assertTrue(File(log.pdf_Address!!).length() > 0)
    }
}
