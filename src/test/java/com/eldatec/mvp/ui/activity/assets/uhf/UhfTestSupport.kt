/*
 * Drives the UHF screens end to end for Robolectric tests. Before each test, two random tags are
 * put in the reader's field through system properties and the user is logged in; after it, those
 * properties are cleared. The helpers build on each other in order: chooser() leads to
 * inventory(), whose catalogue acts on one tag through operate(), and readLog, startLogging and
 * upload build on operate and open. The dialog helpers read or confirm whichever dialog
 * Robolectric recorded last, so each must be called right after the step that shows that dialog.
 */
package com.eldatec.mvp.ui.activity.assets.uhf

import com.eldatec.logIn
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.TagChooseFunActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import kotlin.random.Random

/**
 * The UHF screens' way in: tags in the reader's field, the Assets tab's chooser (TagChooseFunActivity), the inventory
 * catalogue and its per-tag operation dialog. The reader stand-in keeps a tag's state for the whole process, so every
 * test has tags of its own; tag time runs 3600× (a minute's delay passes in a sixtieth of a second).
 */
abstract class UhfTestSupport : AppTestSupport() {
    /**
     * Each value is below 2^47, and 2^47 < 16^12, so %012X always gives exactly 12 zero-padded hex
     * digits. JUnit builds a new instance for every test, so each test draws fresh tags.
     */
    val uids = List(2) { "%012X".format(Random.nextLong(1L shl 47)) }
    /**
     * Each EPC is the fixed 12-digit prefix followed by its uid, 24 hex digits in all, and epcs[i]
     * always belongs to uids[i].
     */
    val epcs = uids.map { "E28270012000$it" }

    @Before
    fun tagsInTheFieldAndLogIn() {
        // Tests later set this property to one uid alone, which takes the other tag out of the
        // field for the steps that follow.
        System.setProperty("eldatec.uhf.tags", uids.joinToString(","))
        System.setProperty("eldatec.uhf.timescale", "3600")
        logIn()
    }

    @After
    fun readerDefaults() {
        // Clearing all three properties keeps one test's field and time scale from leaking into
        // the next test.
        listOf("eldatec.uhf.tags", "eldatec.uhf.timescale", "eldatec.uhf.present").forEach { System.clearProperty(it) }
    }

    fun <T : Activity> open(intent: Intent?, cls: Class<T>): T {
        // A null intent, or one aimed at another class, fails here before any activity is built.
        // setup() then takes the activity through create, start and resume.
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun chooser(): TagChooseFunActivity = Robolectric.buildActivity(TagChooseFunActivity::class.java).setup().get()

    /** Chooser → inventory: started, the tags listed, stopped. */
    fun inventory(): UHFCatalogueActivity {
        val chooser = chooser()
        chooser.click(R.id.uhfInventory)
        val catalogue = open(chooser.started(), UHFCatalogueActivity::class.java)
        catalogue.click(R.id.startInventoryBt)
        // Rows are compared as a set, so their order and repeated reads of a tag do not matter.
        // The settle result is asserted, so a tag that never shows fails the test.
        assertTrue(settle { catalogue.rows().map { it.epcId }.toSet() == epcs.toSet() })
        catalogue.click(R.id.startInventoryBt)
        return catalogue
    }

    fun UHFCatalogueActivity.rows() = inventoryAdapter.data.toList()

    /** The row of [epc]'s operation dialog, then its item [id]. */
    fun UHFCatalogueActivity.operate(epc: String, id: Int) {
        val row = rows().indexOfFirst { it.epcId == epc }
        // A bare View carrying the id operateTv is handed to the adapter's child-click listener so
        // that it takes the operate branch. An EPC that is not listed gives row -1.
        inventoryAdapter.onItemChildClickListener.onItemChildClick(inventoryAdapter, View(this).apply { this.id = R.id.operateTv }, row)
        // The operation dialog is the latest dialog, so the item is looked up and clicked there.
        // Idling the main looper then runs what the click posted.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        // the single read runs off the main thread: its screen or its failure dialog comes later
        if (id == R.id.singleRb) settle { org.robolectric.Shadows.shadowOf(this).peekNextStartedActivity() != null || dialogText().isNotEmpty() }
    }

    /** The texts of the dialog shown last. */
    fun dialogText(): String = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) } ?: ""

    /**
     * Walks the view tree depth-first and joins texts with spaces. A title TextView followed by a
     * message TextView gives "title message", which is how a test matches "温馨提示 读取失败". Any other
     * view adds an empty string.
     */
    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /**
     * Throws ClassCastException when the latest dialog is not a MaterialDialog.
     */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun RecyclerView.quick() = adapter as BaseQuickAdapter<*, *>

    /** The catalogue's read-logged-data screen for [epc] once it shows all [count] samples. */
    fun UHFCatalogueActivity.readLog(epc: String, count: Int = 10): com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity {
        operate(epc, R.id.readRTCData)
        val read = open(started(), com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity::class.java)
        // The counter reads "n / n" once all samples are in, for example "10 / 10" for the default
        // count, which matches startLogging's default.
        assertTrue(settle { read.findViewById<TextView>(R.id.counterTv).text.toString() == "$count / $count" })
        return read
    }

    /** The read screen's upload: the upload tip confirmed (result 56), then POST nfc/result; its result is the dialog's text. */
    fun com.eldatec.mvp.ui.activity.assets.uhf.read.UHFReadRTCDataActivity.upload(): String {
        // The tip flag is set to false before the click. What follows expects the tip screen to be
        // started for result with request code 55.
        com.eldatec.utils.MmkvKeyValueMgr.put("TagUpLoadTip", false)
        click(R.id.upload_nfc)
        // Robolectric records a start-for-result both in its for-result list and in its plain
        // started list. Taking it from both lists keeps a later started() from returning this tip.
        val tip = org.robolectric.Shadows.shadowOf(this).nextStartedActivityForResult
        assertEquals(55, tip.requestCode)
        org.robolectric.Shadows.shadowOf(this).nextStartedActivity // the same start, as the application logged it
        val tipScreen = open(tip.intent, com.eldatec.mvp.ui.activity.assets.uhf.read.UHFUpLoadTipActivity::class.java)
        tipScreen.click(R.id.sureTv)
        val shadowTip = org.robolectric.Shadows.shadowOf(tipScreen)
        // Robolectric does not deliver results by itself, so the tip screen's result code and
        // intent are passed back to this activity by hand.
        org.robolectric.Shadows.shadowOf(this).receiveResult(tip.intent, shadowTip.resultCode, shadowTip.resultIntent)
        // The settle outcome is not asserted. On a failed upload it gives up, and the current
        // dialog text, possibly empty, is returned for the caller to check.
        settle { dialogText().contains("成功") || dialogText().contains("覆盖") }
        return dialogText()
    }

    /** The catalogue's start-logging screen for [epc], filled in and confirmed; its result is the tip dialog's text. */
    fun UHFCatalogueActivity.startLogging(epc: String, delay: String = "1", interval: String = "5", count: String = "10",
                                          lower: String = "-10", upper: String = "30"): String {
        // With the defaults (a delay of 1 minute, an interval of 5 s and 10 samples), a log needs
        // 60 + 10 × 5 = 110 s of tag time, about 31 ms at the 3600× scale. readLog's default count
        // of 10 matches this.
        operate(epc, R.id.rtcRb)
        val rtc = open(started(), com.eldatec.mvp.ui.activity.assets.uhf.single.UHFSingleRTCTepActivity::class.java)
        rtc.type(R.id.delayEt, delay)
        rtc.type(R.id.intervalEt, interval)
        rtc.type(R.id.counterEt, count)
        rtc.type(R.id.lowwerEt, lower)
        rtc.type(R.id.upperEt, upper)
        rtc.click(R.id.startRTC)
        // submitted is false when the latest dialog has no dialog_submit view, as happens with
        // refused inputs, and the wait below is then skipped.
        val submitted = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_submit)?.performClick() == true
        ShadowLooper.idleMainLooper()
        // the start runs off the main thread: its tip comes later
        if (submitted) settle { dialogText().contains("EPC:") }
        return dialogText()
    }
}
