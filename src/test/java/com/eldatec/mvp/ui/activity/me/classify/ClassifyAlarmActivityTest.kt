/*
 * Drives the classified-alarm screens from today's list to the detail, the handling form and the
 * search results. The default time zone is replaced through zoneAt(12) in @Before and restored in
 * @After. modify() opens the handling form from an intent and waits until its four comment tags
 * and its handler field are filled, and tags() reaches the tag adapter through the form's
 * RecyclerView. The handling test reopens the form with the same intent to show that the submitted
 * handling is read back. The search test checks the time-range rule before the level search runs.
 */
package com.eldatec.mvp.ui.activity.me.classify

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.logIn
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import org.robolectric.annotation.Config
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertNull
import com.eldatec.mvp.ui.activity.me.zoneAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

/** Today's classified alarms (advancedalarmhistory/v2) and their handling (handlinginfo/{id}, POST handle). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class ClassifyAlarmActivityTest : AppTestSupport() {
    private lateinit var zone: TimeZone

    @Before
    fun logInAtNoon() {
        zone = zoneAt(12)
        logIn()
    }

    /**
     * TimeZone.setDefault is JVM-wide, so without this restore later test classes would run in the
     * shifted zone.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Callers act only on a fully loaded form: four tags and a prefilled handler. Acting earlier
     * could race the loads.
     */
    private fun modify(intent: Intent?): ClassifyAlarmModifyActivity {
        val modify = Robolectric.buildActivity(ClassifyAlarmModifyActivity::class.java, intent).setup().get()
        settle { tags(modify).itemCount == 4 && modify.findViewById<EditText>(R.id.handledbyEt).text.isNotEmpty() }
        return modify
    }

    /**
     * The star-projected cast is enough for itemCount and onItemClickListener without knowing the
     * tag item type.
     */
    private fun tags(modify: ClassifyAlarmModifyActivity) =
        modify.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>

    @Test
    fun todaysAlarmIsHandledAndTheHandlingIsShownAgain() {
        val list = Robolectric.buildActivity(ClassifyAlarmActivity::class.java, Intent().putExtra("mainserial", "")).setup().get()
        settle { list.mAdapter.data.isNotEmpty() }
        // Only alarm 31 falls in today's list.
        assertEquals(listOf(31), list.mAdapter.data.map { it.id })

        list.mAdapter.onItemClickListener.onItemClick(list.mAdapter, null, 0)
        // list.started() is the intent the row tap issued, so the detail opens exactly as the app
        // would open it.
        val detail = Robolectric.buildActivity(ClassifyAlarmDetailActivity::class.java, list.started()).setup().get()
        // the handle menu comes once the page reports its load (onLoadingIsComplete)
        val toolbar = detail.findViewById<Toolbar>(R.id.toolbar)
        assertNull(toolbar.menu.findItem(R.id.menuLeft))
        loadedPage(detail)
        toolbar.menu.performIdentifierAction(R.id.menuLeft, 0)
        // Kept so the same form can be opened a second time at the end of the test.
        val toModify = detail.started()
        val form = modify(toModify)
        // The handler comes prefilled from the server's handling info.
        assertEquals("演示管理员", form.findViewById<EditText>(R.id.handledbyEt).text.toString())

        // The checks run in a fixed order. An empty handler is refused first, then a missing
        // comment tag, each with its own toast and without finishing the form.
        form.type(R.id.handledbyEt, "")
        form.click(R.id.submitBt)
        assertEquals(form.getString(R.string.handler_cannot_empty), ShadowToast.getTextOfLatestToast())
        form.type(R.id.handledbyEt, "张师傅")
        form.click(R.id.submitBt)
        assertEquals(form.getString(R.string.please_select_processing_comments), ShadowToast.getTextOfLatestToast())

        // Picks the fourth tag (index 3), which the reopened form later reports as selectPosition
        // 3.
        tags(form).onItemClickListener.onItemClick(tags(form), null, 3)
        form.type(R.id.remarkEt, "化霜后恢复")
        form.click(R.id.submitBt)
        // Only a complete form submits and finishes.
        assertTrue(settle { form.isFinishing })

        // A fresh form built from the same intent shows the typed handler, remark and tag, so they
        // were stored and read back.
        val again = modify(toModify)
        assertEquals("张师傅", again.findViewById<EditText>(R.id.handledbyEt).text.toString())
        assertEquals("化霜后恢复", again.findViewById<EditText>(R.id.remarkEt).text.toString())
        assertEquals(3, again.selectPosition)
    }

    @Test
    fun searchByLevelOverThreeDaysListsThatLevelsAlarm() {
        val list = Robolectric.buildActivity(ClassifyAlarmActivity::class.java, Intent().putExtra("mainserial", "")).setup().get()
        // The left menu item opens the search screen.
        shadowOf(list).clickMenuItem(R.id.menuLeft)
        val search = Robolectric.buildActivity(ClassifyAlarmSearchActivity::class.java, list.started()).setup().get()
        search.pick(R.id.levelLL, R.id.typeRV, "2级别")
        assertEquals("2级别", search.findViewById<TextView>(R.id.levelTv).text.toString())
        // The end field comes prefilled. Its first 11 characters are the date plus a space, so the
        // start and end below share that date, with the start at 23:59 after an end at 00:00.
        val end = search.findViewById<TextView>(R.id.endTimeTv).text.toString()
        // what the time dialog writes: a start after the end is refused, one three days back is taken
        search.findViewById<TextView>(R.id.startTimeTv).text = end.substring(0, 11) + "23:59"
        search.findViewById<TextView>(R.id.endTimeTv).text = end.substring(0, 11) + "00:00"
        search.click(R.id.searchBtn)
        assertEquals(search.getString(R.string.end_time_gather_than_start_time), ShadowToast.getTextOfLatestToast())
        // 3 × 86,400,000 ms is three days, so the start moves three days before now.
        search.findViewById<TextView>(R.id.startTimeTv).text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
        search.findViewById<TextView>(R.id.endTimeTv).text = end
        search.click(R.id.searchBtn)
        // started(ClassifyAlarmResultActivity) picks out the intent for the results screen.
        val result = Robolectric.buildActivity(ClassifyAlarmResultActivity::class.java, search.started(ClassifyAlarmResultActivity::class.java)).setup().get()
        settle { result.mAdapter.data.isNotEmpty() }
        // Over those three days, level 2 matches alarm 21 alone.
        assertEquals(listOf(21), result.mAdapter.data.map { it.id })
    }
}
