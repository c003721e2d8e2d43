/*
 * Exercises the account-switching screen against two stored accounts: the default logIn() and
 * east, with east logged in last and therefore current. current() reads the current account back
 * from the MMKV "user" entry. tapDemo() opens the switch screen, waits for both rows and taps the
 * account that is not current. The looper is paused, so each asynchronous step is waited on
 * through settle before its result is asserted.
 */
package com.eldatec.mvp.ui.activity.me.change

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.AppTestSupport
import com.eldatec.persistence.Injection
import com.eldatec.logIn
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.gson.Gson
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.eldatec.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Switching between the stored accounts (Room users, auth/info, msfx/auth), adding one through its login, and dropping one the server rejects. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChangeUserActivityTest : AppTestSupport() {
    /**
     * Built lazily from the app's view-model factory so tests can read and rewrite Room rows
     * directly, without a screen. Each use subscribes on the io scheduler and blocks, so the test
     * thread waits for the database.
     */
    private val users: UserViewModel by lazy {
        Injection.provideViewModelFactory(RuntimeEnvironment.getApplication()).create(UserViewModel::class.java)
    }

    /**
     * The order matters: east is logged in second and so becomes current, which every test here
     * relies on when it expects demo to be the unselected row.
     */
    @Before
    fun logInTwice() {
        logIn()
        logIn("east", "east123")
    }

    /**
     * Parses the stored JSON into UserInfo. Gson returns null for an empty string, so with no
     * stored user this yields null rather than throwing.
     */
    private fun current() = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)?.username

    /** Opens the switch screen and taps demo's row (east is the current account). */
    private fun tapDemo(): ChangeUserActivity {
        val change = Robolectric.buildActivity(ChangeUserActivity::class.java).setup().get()
        val adapter = change.changeUserAdapter!!
        // Both rows must be loaded before the lookup, because indexOfFirst gives -1 for a missing
        // name and data[-1] would throw.
        settle { adapter.data.size == 2 }
        val demo = adapter.data.indexOfFirst { it.username == "demo" }
        assertFalse(adapter.data[demo].isSelect)
        // Calls the adapter's listener directly with a null view, which is the same path a real
        // tap takes.
        adapter.onItemClickListener.onItemClick(adapter, null, demo)
        // Both callers expect a MaterialDialog after the tap. Waiting for it ensures the tap's
        // asynchronous work has run before they assert.
        settle { ShadowDialog.getLatestDialog() is MaterialDialog }
        return change
    }

    @Test
    fun tappingTheOtherAccountSwitchesToIt() {
        assertEquals("east", current())
        val change = tapDemo()
        assertEquals("demo", current())
        // The selection flag moves with the switch: demo's row is selected and east's is cleared.
        assertTrue(change.changeUserAdapter!!.data.single { it.username == "demo" }.isSelect)
        assertFalse(change.changeUserAdapter!!.data.single { it.username == "east" }.isSelect)
    }

    @Test
    fun anAccountTheServerRejectsIsDroppedAndLoginOpens() {
        // Rewrites demo's stored token so the server refuses the switch. The row must be saved
        // before the screen opens, because the screen reads its accounts from Room.
        val demo = users.querySingleUser("demo").subscribeOn(Schedulers.io()).blockingFirst().apply { token = "expired" }
        users.updateUser(demo).subscribeOn(Schedulers.io()).blockingAwait()
        val change = tapDemo()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming the rejection opens the add-account login and clears the MMKV "login" flag.
        // The default true makes the check fail if the key is missing.
        assertEquals(ChangeUserLoginActivity::class.java.name, change.started()?.component?.className)
        assertEquals(false, MmkvKeyValueMgr.get("login", true))
        // The rejected account is removed asynchronously, so the check is retried through settle
        // until demo is gone.
        assertTrue(settle { users.queryAllUser().subscribeOn(Schedulers.io()).blockingFirst().none { it.username == "demo" } })
    }

    @Test
    fun anAccountAddedThroughItsLoginBecomesCurrent() {
        // the database instance outlives a test in this JVM: an earlier test's sampleuser is dropped first
        users.deleteUser("sampleuser").subscribeOn(Schedulers.io()).blockingAwait()
        val change = Robolectric.buildActivity(ChangeUserActivity::class.java).setup().get()
        // The right menu item opens the add-account login, and started(ChangeUserLoginActivity)
        // picks that intent.
        shadowOf(change).clickMenuItem(R.id.menuRight)
        val login = Robolectric.buildActivity(ChangeUserLoginActivity::class.java, change.started(ChangeUserLoginActivity::class.java)).setup().visible().get()
        // The login screen keeps its stored accounts in a private dataSource field, read here by
        // reflection. The test waits until demo is in it, because the duplicate check below
        // compares against that list.
        val stored = ChangeUserLoginActivity::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        settle { (stored.get(login) as List<*>).any { (it as UserInfo).username == "demo" } }
        login.type(R.id.userNameEt, "demo")
        login.type(R.id.passWordEt, "demo123")
        login.click(R.id.loginIn)
        // An account already stored is refused with a toast, and nothing is finished.
        assertEquals(login.getString(R.string.account_logged_in), ShadowToast.getTextOfLatestToast())
        login.type(R.id.userNameEt, "sampleuser")
        login.type(R.id.passWordEt, "sample123")
        login.click(R.id.loginIn)
        // A new account logs in, closes both the login screen and the switch screen, becomes
        // current and is written to Room.
        assertTrue(settle { login.isFinishing && change.isFinishing })
        assertEquals("sampleuser", current())
        assertTrue(settle { users.queryAllUser().subscribeOn(Schedulers.io()).blockingFirst().any { it.username == "sampleuser" } })
    }
}
