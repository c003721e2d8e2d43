/*
 * Checks the settings screen after a normal login: log out through the exit dialog, deleting the
 * local account from the personal page, the two agreement pages and the permission states.
 * exitDialog() clicks exit and returns the MaterialDialog it opens. webView() searches an
 * activity's view tree for its WebView. Each check reads MMKV keys with a default opposite to the
 * expected value, so a missing key cannot pass.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.logIn
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.utils.MmkvKeyValueMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Settings: log out (exit → Login), the agreement pages and the permission states. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SetTingActivityTest : AppTestSupport() {

    /**
     * Every test needs a logged-in account, so the exit and delete flows have something to clear.
     */
    @Before
    fun logInFirst() { logIn() }

    private fun exitDialog(setting: SetTingActivity): MaterialDialog {
        setting.click(R.id.exit)
        // The exit click is expected to show a MaterialDialog at once. The cast fails the test if
        // it is any other dialog.
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    @Test
    fun exitClearsTheLoginAndOpensLogin() {
        val setting = Robolectric.buildActivity(SetTingActivity::class.java).setup().get()
        exitDialog(setting).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming exit starts the login screen.
        assertEquals(LoginActivity::class.java.name, setting.started()?.component?.className)
        assertEquals(false, MmkvKeyValueMgr.get("login", true))
        // The user entry is emptied. The "x" default distinguishes an empty value from a missing
        // key.
        assertEquals("", MmkvKeyValueMgr.get("user", "x"))
        assertEquals("login", MmkvKeyValueMgr.get("WhereEntry", ""))
    }

    @Test
    fun cancellingExitKeepsTheLogin() {
        val setting = Robolectric.buildActivity(SetTingActivity::class.java).setup().get()
        exitDialog(setting).getActionButton(WhichButton.NEGATIVE).performClick()
        // With the looper paused, any start posted by the cancel would only run now. Idling first
        // lets the null check be meaningful.
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(setting).nextStartedActivity)
        assertEquals(true, MmkvKeyValueMgr.get("login", false))
    }

    @Test
    fun personalPageDeletesTheLocalAccountOnceAPasswordIsGiven() {
        val setting = Robolectric.buildActivity(SetTingActivity::class.java).setup().get()
        setting.click(R.id.personalLayout)
        // The personal page opens with the logged-in user's name, demo.
        val personal = Robolectric.buildActivity(PersonalActivity::class.java, setting.started()).setup().get()
        assertEquals("demo", personal.findViewById<TextView>(R.id.usernameTv).text.toString())
        personal.click(R.id.logOutBt)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val delete = Robolectric.buildActivity(DeletePersonalActivity::class.java, personal.started()).setup().get()
        delete.click(R.id.deleteBt)
        // Deleting without a password is refused with a toast, and the login flag stays set.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        assertEquals(true, MmkvKeyValueMgr.get("login", false))
        delete.type(R.id.passwordEt, "demo123")
        delete.click(R.id.deleteBt)
        // With a password, deletion ends at the login screen with the login flag cleared.
        assertEquals(LoginActivity::class.java.name, delete.started()?.component?.className)
        assertEquals(false, MmkvKeyValueMgr.get("login", true))
    }

    private fun webView(activity: Activity): WebView {
        // Walks the view tree depth-first and returns the first WebView found, because the WebView
        // is not looked up by its own id.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Fails with "no WebView" when the container holds none.
        return find(activity.findViewById<LinearLayout>(R.id.webview_content)) ?: error("no WebView")
    }

    @Test
    fun agreementPagesLoadTheirAddresses() {
        val setting = Robolectric.buildActivity(SetTingActivity::class.java).setup().get()
        setting.click(R.id.privacy_policy)
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, setting.started()).setup().get()
        // The shadow records the last URL passed to loadUrl, so each agreement screen is checked
        // against its own page address.
        assertEquals("https://mppolicy.example/app_privacy_policy.html", shadowOf(webView(privacy)).lastLoadedUrl)
        setting.click(R.id.service_agreement)
        val service = Robolectric.buildActivity(ServiceAgreementActivity::class.java, setting.started()).setup().get()
        assertEquals("https://policy.example/app_service_agreement.html", shadowOf(webView(service)).lastLoadedUrl)
    }

    @Test
    fun permissionPageShowsWhatIsGranted() {
        // Only the Bluetooth permissions are granted. Location is left ungranted, so the page must
        // show both states.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val setting = Robolectric.buildActivity(SetTingActivity::class.java).setup().get()
        setting.click(R.id.permissionManagementLayout)
        val page = Robolectric.buildActivity(SystemPermissionManagementActivity::class.java, setting.started()).setup().get()
        assertEquals("已开启", page.findViewById<TextView>(R.id.bluetoothTv).text.toString())
        assertEquals("未开启", page.findViewById<TextView>(R.id.locationTv).text.toString())
    }
}
