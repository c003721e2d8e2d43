/*
 * Tests the alarm history screens: today's list, an alarm's detail, handling it with a tag and
 * remark, the search condition form and its results, and picking a common solution. Before each
 * test the default zone is set so the local time is 23:00, and then the user is logged in. The
 * zone is restored afterwards. Activities are mostly built directly with the extras they need, and
 * items are picked by calling adapters' click listeners. tags reaches the handling screen's tag
 * list.
 */
package com.eldatec.mvp.ui.activity.me.alarmhistroy

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.me.alarmhistroy.deal.AlarmHistroyDealActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.detail.AlarmHistroyDetailActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.search.AlarmHistroySearchActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.search.AlarmHistroySearchConditionActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.solution.AlarmUsusllySolutionActivity
import com.eldatec.logIn
import com.eldatec.mvp.ui.activity.me.zoneAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Today's alarm history (triggerhistory/v2), its detail (info/{id}) and handling (triggerdealtag/all, PUT deal/{id}). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AlarmHistroyActivityTest : AppTestSupport() {
    private lateinit var zone: TimeZone

    @Before
    fun logInAtNoon() {
        // At 23:00 local time, the seed's alarms that are hours old still fall on today's date.
        zone = zoneAt(23)
        logIn()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * The adapter is cast with star projections only to reach its item click listener and item
     * count.
     */
    private fun tags(deal: AlarmHistroyDealActivity) =
        deal.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>

    @Test
    fun todaysAlarmIsHandledAgainFromItsDetail() {
        // The list is built directly, with an empty mainserial extra.
        val list = Robolectric.buildActivity(AlarmHistroyActivity::class.java, Intent().putExtra("mainserial", "")).setup().get()
        // settle's result is not asserted; the equality below fails instead if the list never
        // fills.
        settle { list.alarmHistroyAdapter.data.isNotEmpty() }
        // Of the seeded alarms, only alarm 3 falls on today.
        assertEquals(listOf(3), list.alarmHistroyAdapter.data.map { it.id })

        // The adapter's listener is called directly with position 0 and no view. What it starts is
        // read back through list.started().
        list.alarmHistroyAdapter.onItemClickListener.onItemClick(list.alarmHistroyAdapter, null, 0)
        val detail = Robolectric.buildActivity(AlarmHistroyDetailActivity::class.java, list.started()).setup().get()
        // The handling info is the tag and the remark joined by a comma.
        settle { detail.findViewById<TextView>(R.id.dealInfoTv).text.toString() == "开门作业,装货开门" }
        assertEquals("开门作业,装货开门", detail.findViewById<TextView>(R.id.dealInfoTv).text.toString())
        shadowOf(detail).clickMenuItem(R.id.menuRight)
        val deal = Robolectric.buildActivity(AlarmHistroyDealActivity::class.java, detail.started()).setup().get()
        // Four tags come from triggerdealtag/all.
        settle { tags(deal).itemCount == 4 }
        // The screen preselects the alarm's current tag, which is at position 1.
        assertEquals(1, deal.selectPosition)

        // Choosing the tag at position 2 replaces the previous one. The info checked later starts
        // with this tag's text.
        tags(deal).onItemClickListener.onItemClick(tags(deal), null, 2)
        deal.type(R.id.remarkEt, "车门未关")
        deal.click(R.id.sure_tv)
        assertTrue(settle { deal.isFinishing })

        // A new detail built from id 3 loads the alarm from the server again, so the assertion
        // shows the handling was saved.
        val again = Robolectric.buildActivity(AlarmHistroyDetailActivity::class.java, Intent().putExtra("id", 3)).setup().get()
        settle { again.findViewById<TextView>(R.id.dealInfoTv).text.toString() == "误报,车门未关" }
        assertEquals("误报,车门未关", again.findViewById<TextView>(R.id.dealInfoTv).text.toString())
    }

    @Test
    fun handlingNeedsATagAndAnAlarmTheServerKnows() {
        // An id that is not in the seed.
        val deal = Robolectric.buildActivity(AlarmHistroyDealActivity::class.java, Intent().putExtra("id", 999)).setup().get()
        settle { tags(deal).itemCount == 4 }
        deal.click(R.id.sure_tv)
        // With no tag selected, submitting is refused before any request.
        assertEquals(deal.getString(R.string.please_select_processing_comments), ShadowToast.getTextOfLatestToast())
        tags(deal).onItemClickListener.onItemClick(tags(deal), null, 0)
        deal.click(R.id.sure_tv)
        settle { ShadowToast.getTextOfLatestToast() == "报警记录不存在" }
        assertEquals("报警记录不存在", ShadowToast.getTextOfLatestToast())
        // After the server's refusal the handling screen stays open.
        assertFalse(deal.isFinishing)
    }

    @Test
    fun searchBySerialAndPickACommonSolution() {
        val list = Robolectric.buildActivity(AlarmHistroyActivity::class.java, Intent().putExtra("mainserial", "")).setup().get()
        shadowOf(list).clickMenuItem(R.id.menuRight)
        val condition = Robolectric.buildActivity(AlarmHistroySearchConditionActivity::class.java, list.started()).setup().get()
        condition.type(R.id.mainserialEt, "86100002")
        // A fixed start time makes the range up to the end time longer than thirty days, so
        // submitting is refused.
        condition.findViewById<TextView>(R.id.startTimeTv).text = "2026-01-01 00:00"
        condition.click(R.id.submitBtn)
        assertEquals(condition.getString(R.string.time_over_thirty_day), ShadowToast.getTextOfLatestToast())
        condition.findViewById<TextView>(R.id.startTimeTv).text = ""
        // With both times empty the form submits without a time range. With only the start time
        // empty it asks for one, as the last test shows.
        condition.findViewById<TextView>(R.id.endTimeTv).text = ""
        condition.click(R.id.submitBtn)
        val search = Robolectric.buildActivity(AlarmHistroySearchActivity::class.java, condition.started()).setup().get()
        settle { search.alarmHistroyAdapter.data.isNotEmpty() }
        // Alarms 1 and 2 are the ones for 86100002.
        assertEquals(listOf(1, 2), search.alarmHistroyAdapter.data.map { it.id })

        val deal = Robolectric.buildActivity(AlarmHistroyDealActivity::class.java, Intent().putExtra("id", 1)).setup().get()
        deal.click(R.id.ususllySolution)
        // Taking the for-result request gives the intent used both to build the picker and to
        // route its result back.
        val asked = shadowOf(deal).nextStartedActivityForResult
        val solutions = Robolectric.buildActivity(AlarmUsusllySolutionActivity::class.java, asked.intent).setup().get()
        val adapter = solutions.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>
        settle { adapter.itemCount == 3 }
        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        // Picking a solution sets result code 35 on the picker.
        assertEquals(35, shadowOf(solutions).resultCode)
        // receiveResult delivers the picker's result intent to the handling screen, as the
        // returning activity would.
        shadowOf(deal).receiveResult(asked.intent, 35, shadowOf(solutions).resultIntent)
        assertEquals("关闭车门，检查制冷机组", deal.findViewById<TextView>(R.id.dealSolutionTv).text.toString())
    }

    @Test
    fun theTypePickerNarrowsTheSearchToStatusAlarms() {
        val list = Robolectric.buildActivity(AlarmHistroyActivity::class.java, Intent().putExtra("mainserial", "")).setup().get()
        shadowOf(list).clickMenuItem(R.id.menuRight)
        val condition = Robolectric.buildActivity(AlarmHistroySearchConditionActivity::class.java, list.started()).setup().get()
        // pick opens the type list from alarmTypeLL and chooses the status alarm row in typeRV.
        condition.pick(R.id.alarmTypeLL, R.id.typeRV, condition.getString(R.string.status_alarm))
        assertEquals(condition.getString(R.string.status_alarm), condition.findViewById<TextView>(R.id.alarmTypeTv).text.toString())
        condition.findViewById<TextView>(R.id.startTimeTv).text = ""
        condition.click(R.id.submitBtn)
        // With a type chosen but the start time cleared, the form asks for a start time.
        assertEquals(condition.getString(R.string.please_slect_start_time), ShadowToast.getTextOfLatestToast())
        condition.findViewById<TextView>(R.id.endTimeTv).text = ""
        condition.click(R.id.submitBtn)
        val search = Robolectric.buildActivity(AlarmHistroySearchActivity::class.java, condition.started(AlarmHistroySearchActivity::class.java)).setup().get()
        settle { search.alarmHistroyAdapter.data.isNotEmpty() }
        // the offline alarm: the temperature and humidity alarms are not status alarms, and the voltage alarm
        // has the other message type (the form's default message type is 1)
        assertEquals(listOf(2), search.alarmHistroyAdapter.data.map { it.id })
    }
}
