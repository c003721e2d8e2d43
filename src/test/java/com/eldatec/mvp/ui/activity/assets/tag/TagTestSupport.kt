/*
 * Sets up a shared base for NFC tag screen tests. Each test gets a fresh NfcTempTag, NFC is
 * enabled before login, and the tag receivers are dropped after the test. open and next start
 * activities through Robolectric from the intent a screen started, and openNfcMain walks from the
 * function chooser to the NFC main screen. tapAndWait pairs a tag tap with a settle on the
 * expected reply. The dialog helpers read and confirm the latest MaterialDialog, and startLogging
 * combines them to start RTC logging and assert that the tag is logging.
 */
package com.eldatec.mvp.ui.activity.assets.tag

import com.eldatec.logIn
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.TagChooseFunActivity
import com.eldatec.mvp.ui.activity.assets.tag.rtc.TagTimingMeasureActivity
import com.eldatec.stubs.devices.NfcTempTag
import com.eldatec.utils.nfc.BroadcastManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * NFC tag screens: logged in as demo, the phone has NFC switched on and one temperature tag (the
 * NfcTempTag stand-in) to hold to it. Tests using it need @Config(shadows = [ShadowNfcV::class]).
 */
abstract class TagTestSupport : AppTestSupport() {
    /**
     * JUnit creates a new test instance for each test, so each test starts with a tag in its
     * initial state.
     */
    val tag = NfcTempTag()

    @Before
    fun logInWithNfc() {
        // before any screen asks for the adapter (the NFC service keeps the first answer)
        NfcTempTag.enableNfc(RuntimeEnvironment.getApplication())
        // Runs only after NFC is switched on, as the comment above requires.
        logIn()
    }

    /** The tag receivers live in a process-wide manager: drop the ones this test's screens left. */
    @After
    fun dropTagReceivers() {
        // Destroys the receivers registered under "instruct" and "record". Without this, screens
        // from earlier tests would still get the next test's broadcasts.
        BroadcastManager.getInstance(RuntimeEnvironment.getApplication()).destroy("instruct", "record")
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so it is ready for
     * clicks when returned.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The screen this one started, asserted to be [cls] and opened from the intent it was given. */
    fun <T : Activity> Activity.next(cls: Class<T>): T {
        // If nothing was started, the intent is null and the class name check fails with a clear
        // message instead of a later NPE.
        val intent = started()
        assertEquals(cls.name, intent?.component?.className)
        return open(cls, intent)
    }

    /** Assets tab -> assetsNFC -> TagChooseFunActivity on a handheld without UHF module -> nfcRead. */
    fun openNfcMain(): TagNFCMainActivity {
        // The chooser reads this property to decide that no UHF module is present. The finally
        // block clears it even when an assertion throws, so later tests see the default.
        System.setProperty("eldatec.uhf.present", "false")
        try {
            val choose = open(TagChooseFunActivity::class.java)
            choose.click(R.id.nfcRead)
            return choose.next(TagNFCMainActivity::class.java)
        } finally {
            System.clearProperty("eldatec.uhf.present")
        }
    }

    /** Holds the tag to [screen]; the app's reply has come when [done] holds. */
    fun tapAndWait(screen: Activity, done: () -> Boolean) {
        tag.tap(screen)
        // settle polls done while running the looper, and fails the test if done never holds.
        assertTrue(settle(done))
    }

    /**
     * Returns the most recent toast only, or null if none was shown, so an older toast with the
     * same text cannot satisfy a check made after a new one.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The message of the dialog in front, if a MaterialDialog is showing. */
    fun dialogMessage(): String? = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }?.let { d ->
        d.findViewById<TextView>(d.context.resources.getIdentifier("md_text_message", "id", d.context.packageName))?.text?.toString()
    }

    /**
     * Clicks the positive button of the latest dialog. The cast throws if that dialog is not a
     * MaterialDialog.
     */
    fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    /** Starts logging on the tag with the saved settings, as TagTimingMeasureActivity does it. */
    fun startLogging(timing: TagTimingMeasureActivity) {
        // Opens the start confirmation and submits it. The tag is then tapped until the dialog
        // reports RTC started, and the tag's own state must show logging.
        timing.click(R.id.startMeasureBt)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_submit).performClick()
        tapAndWait(timing) { dialogMessage()?.endsWith("开启RTC测温成功") == true }
        assertTrue(tag.isLogging)
    }
}
