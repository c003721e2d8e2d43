/*
 * Tests a box's device menu end to end: the detail's manage row drops a popup whose first item
 * opens the bind screen and whose second opens the unbind screen. Binding goes from the bind
 * screen to the choose screen, which returns result code 4 with the chosen serial. The bind screen
 * then loads the logger's channels and saves through its right menu. Unbinding ticks the single
 * bound logger and confirms a dialog. The second test skips the chooser and hands the bind screen
 * an unknown serial to reach the server's error text.
 */
package com.eldatec.mvp.ui.activity.assets.box

import com.eldatec.logIn
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.box.bind.AssetsBoxBindActivity
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity
import com.eldatec.mvp.ui.activity.assets.shows
import com.eldatec.mvp.ui.activity.assets.box.bind.AssetsBoxBindChooseActivity
import com.eldatec.mvp.ui.activity.assets.box.unity.AssetsBoxUnityActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Box detail's device menu: bind (coldbox/deviceinfo, coldbox/binding) and unbind (device/bindingstate, coldbox/unbinding) screens. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AssetsBoxBindTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        logIn()
    }

    /** The extras box detail's manage menu passes. */
    private fun boxIntent(cls: Class<*>, id: Int) =
        Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("assertid", id).putExtra("assettype", 3)

    /**
     * Every list here uses BaseQuickAdapter, and the cast gives access to its data and item click
     * listener.
     */
    private fun RecyclerView.quick() = adapter as BaseQuickAdapter<*, *>

    /** Box detail's device row drops its menu (assets_box_pop); a tap on [item] opens that screen for the box. */
    private fun AssetsBoxDetailActivity.menu(item: Int): Intent {
        // Clicking the device row shows the popup menu.
        click(R.id.deviceBoxManage)
        // latestPopupWindow is the last popup the application showed, and isShowing confirms the
        // row's click opened it.
        val popup = shadowOf(application).latestPopupWindow
        assertTrue(popup.isShowing)
        // Menu items are looked up in the popup's content view, not in the activity's layout.
        popup.contentView.findViewById<View>(item).performClick()
        // The returned intent is the one the detail built for this box, used to build the next
        // screen.
        return started()!!
    }

    @Test
    fun bindAFreeLoggerToABoxThenUnbindIt() {
        // BX-0002 has no logger: the detail shows its empty page, its device row stays
        val detail = Robolectric.buildActivity(AssetsBoxDetailActivity::class.java,
            Intent().putExtra("id", 2).putExtra("assetName", "BX-0002")).setup().get()
        assertTrue(settle { detail.window.decorView.shows(detail.getString(R.string.empty_data)) })
        assertTrue(detail.findViewById<View>(R.id.deviceBoxManage).isShown)
        // The first popup item opens the bind screen.
        val bindIntent = detail.menu(R.id.menu1)
        assertEquals(AssetsBoxBindActivity::class.java.name, bindIntent.component?.className)
        val bind = Robolectric.buildActivity(AssetsBoxBindActivity::class.java, bindIntent).setup().get()
        // settle with no condition lets the bind screen's opening work run before its choose row
        // is tapped.
        settle()
        bind.click(R.id.boxBindChoose)
        val chooseIntent = bind.started()!!
        assertEquals(AssetsBoxBindChooseActivity::class.java.name, chooseIntent.component?.className)

        val choose = Robolectric.buildActivity(AssetsBoxBindChooseActivity::class.java, chooseIntent).setup().get()
        val free = choose.findViewById<RecyclerView>(R.id.bindChooseRecyclerView).quick()
        assertTrue(settle { free.data.isNotEmpty() })
        // Picks the first free row whose JSON holds 86100003.
        val pos = free.data.indexOfFirst { Gson().toJson(it).contains("86100003") }
        free.onItemClickListener.onItemClick(free, View(choose), pos)
        // The chooser sets result code 4 on the tap; the same code and its result intent are then
        // passed to the bind screen.
        assertEquals(4, shadowOf(choose).resultCode)
        // receiveResult takes the intent the bind screen started, so it can match the request.
        shadowOf(bind).receiveResult(chooseIntent, 4, shadowOf(choose).resultIntent)

        val channels = bind.findViewById<RecyclerView>(R.id.boxBindRecyclerView).quick()
        // The chosen logger's channels load asynchronously, so the test waits for them before
        // checking the chosen serial.
        assertTrue(settle { channels.data.isNotEmpty() })
        assertEquals("86100003", bind.findViewById<TextView>(R.id.boxBindChooseTv).text.toString())
        shadowOf(bind).clickMenuItem(R.id.menuRight)
        // Saving finishes the bind screen once the request succeeds.
        assertTrue(settle { bind.isFinishing })

        // The detail is still open, so its menu is reused to reach the unbind screen.
        val unityIntent = detail.menu(R.id.menu2)
        assertEquals(AssetsBoxUnityActivity::class.java.name, unityIntent.component?.className)
        val unity = Robolectric.buildActivity(AssetsBoxUnityActivity::class.java, unityIntent).setup().get()
        val bound = unity.findViewById<RecyclerView>(R.id.untyRecyclerView).quick()
        // Only the logger just bound is listed.
        assertTrue(settle { bound.data.size == 1 })
        bound.onItemClickListener.onItemClick(bound, View(unity), 0)
        // The right menu asks for confirmation, and the dialog's positive button sends the
        // unbinding.
        shadowOf(unity).clickMenuItem(R.id.menuRight)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(settle { unity.isFinishing })
        // BoxUnityEvent reloads the screens listening for it; let their requests end before the server stops.
        settle()
    }

    @Test
    fun bindingAnUnknownLoggerShowsTheServersMessage() {
        // Built straight from boxIntent for box 2, with the extras the detail's menu would pass.
        val bind = Robolectric.buildActivity(AssetsBoxBindActivity::class.java, boxIntent(AssetsBoxBindActivity::class.java, 2)).setup().get()
        settle()
        bind.click(R.id.boxBindChoose)
        // Hands the bind screen the result the chooser would send, code 4 with a serial extra,
        // without building the chooser.
        shadowOf(bind).receiveResult(bind.started()!!, 4, Intent().putExtra("serial", "00000000"))
        assertTrue(settle { bind.findViewById<TextView>(R.id.error_text)?.isShown == true })
        // The error page shows the server's message verbatim.
        assertEquals("设备不存在", bind.findViewById<TextView>(R.id.error_text).text.toString())
    }
}
