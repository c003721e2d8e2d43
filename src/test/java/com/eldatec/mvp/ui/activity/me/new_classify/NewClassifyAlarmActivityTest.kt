/*
 * Covers alarm sessions from the profile tab through their detail, handling form and send history,
 * plus an unknown session and the asset filter. The default time zone is shifted through
 * zoneAt(12) in @Before and restored in @After. tags() reaches the form's comment-tag adapter.
 * Screens are chained by opening each one with the intent its predecessor started. Because the
 * looper is paused, every load is awaited through settle before it is asserted.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponseItem
import com.eldatec.logIn
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import org.robolectric.annotation.Config
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertNull
import com.eldatec.mvp.ui.activity.me.zoneAt
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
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

/** Alarm sessions (POST advancedalarmsession), their handling (handlinginfo, PUT handle/{id}) and sends (session/{id}). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class NewClassifyAlarmActivityTest : AppTestSupport() {
    /**
     * Holds the zone returned by zoneAt so restoreZone can set it back. TimeZone.setDefault
     * affects the whole JVM.
     */
    private lateinit var zone: TimeZone

    @Before
    fun logInAtNoon() {
        zone = zoneAt(12)
        logIn()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * The star-projected adapter gives itemCount and onItemClickListener without the tag type.
     */
    private fun tags(modify: NewClassifyAlarmModifyActivity) =
        modify.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>

    @Test
    fun profileOpensTodaysSessionsAndOneIsHandledWithItsSends() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the profile tab and then settling lets its fragment attach, so the
        // classifyAlarmHistory view exists before it is clicked.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_me
        settle()
        main.click(R.id.classifyAlarmHistory)
        val list = Robolectric.buildActivity(NewClassifyAlarmActivity::class.java, main.started()).setup().get()
        // SwipeRecyclerView wraps the app's adapter. originAdapter returns the app's own
        // BaseQuickAdapter with its data and listeners.
        val sessions = list.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).originAdapter as BaseQuickAdapter<*, *>
        settle { sessions.itemCount > 0 }
        // Today holds exactly one session.
        assertEquals(1, sessions.itemCount)

        sessions.onItemClickListener.onItemClick(sessions, null, 0)
        val detail = Robolectric.buildActivity(NewClassifyAlarmDetailActivity::class.java, list.started()).setup().get()
        // the handle menu comes once the page reports its load (onLoadingIsComplete)
        val toolbar = detail.findViewById<Toolbar>(R.id.toolbar)
        assertNull(toolbar.menu.findItem(R.id.menuLeft))
        loadedPage(detail)
        toolbar.menu.performIdentifierAction(R.id.menuLeft, 0)
        val form = Robolectric.buildActivity(NewClassifyAlarmModifyActivity::class.java, detail.started()).setup().get()
        // The form loads its four tags and its prefilled handler asynchronously. Both must be
        // present before the form is edited.
        settle { tags(form).itemCount == 4 && form.findViewById<EditText>(R.id.handledbyEt).text.isNotEmpty() }

        // On this form the right menu item submits. An empty handler is refused with a toast.
        form.type(R.id.handledbyEt, "")
        shadowOf(form).clickMenuItem(R.id.menuRight)
        assertEquals(form.getString(R.string.handler_cannot_empty), ShadowToast.getTextOfLatestToast())
        form.type(R.id.handledbyEt, "张师傅")
        // With a handler, the first tag and the switch on, the submission is accepted and the form
        // finishes.
        tags(form).onItemClickListener.onItemClick(tags(form), null, 0)
        form.findViewById<Switch>(R.id.syncSwitch).isChecked = true
        shadowOf(form).clickMenuItem(R.id.menuRight)
        assertTrue(settle { form.isFinishing })

        // the page's entry to the sends (viewNotifications), once the page has reloaded after the handling
        assertTrue(loadedPage(detail).click("查看通知记录"))
        // Opened with the intent the page's link started.
        val sends = Robolectric.buildActivity(NewClassifySendHistoryActivity::class.java, detail.started()).setup().get()
        settle { sends.mAdapter.data.isNotEmpty() }
        // The single send is marked handled (isHandled 1) and carries the reason 设备故障.
        assertEquals(listOf(1), sends.mAdapter.data.map { it.isHandled })
        assertEquals("设备故障", sends.mAdapter.data[0].alarmReason)
    }

    @Test
    fun aSessionTheServerDoesNotKnowShowsItsMessage() {
        val list = Robolectric.buildActivity(NewClassifyAlarmActivity::class.java).setup().get()
        val sessions = list.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).originAdapter as BaseQuickAdapter<*, *>
        settle { sessions.itemCount > 0 }
        sessions.onItemClickListener.onItemClick(sessions, null, 0)
        // The tapped session travels as the "item" extra. Copying it with id 999 gives a session
        // the server has no record of, passed to the form as "data".
        val data = list.started()!!.getSerializableExtra("item") as NewClassifyAlarmResponseItem
        val gone = data.copy(id = 999)
        val form = Robolectric.buildActivity(NewClassifyAlarmModifyActivity::class.java, Intent().putExtra("data", gone)).setup().get()
        settle { ShadowToast.getTextOfLatestToast() != null }
        // The server's message is shown as a toast, and the form is left open rather than
        // finished.
        assertEquals("报警记录不存在", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun theAssetFilterListsTheSessionsOfThatCar() {
        val list = Robolectric.buildActivity(NewClassifyAlarmActivity::class.java).setup().get()
        shadowOf(list).clickMenuItem(R.id.menuLeft)
        val search = Robolectric.buildActivity(NewClassifyAlarmSearchActivity::class.java, list.started()).setup().get()
        // Choosing the cold-chain-car asset type without a specific car is refused on submit.
        search.pick(R.id.assetTypeLayout, R.id.typeRV, search.getString(R.string.cold_chain_car))
        shadowOf(search).clickMenuItem(R.id.menuRight)
        assertEquals("资产不能为空", ShadowToast.getTextOfLatestToast())
        search.pick(R.id.assetChildLayout, R.id.recyclerView, "沪A12345")
        // The chosen car's name is shown in the asset field.
        assertEquals("沪A12345", search.findViewById<TextView>(R.id.assetChildTv).text.toString())
        // what the time dialog writes: three days back
        search.findViewById<TextView>(R.id.startTimeTv).text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
        shadowOf(search).clickMenuItem(R.id.menuRight)
        // started(ClassifyAssetsResultActivity) picks out the intent for the results screen.
        val result = Robolectric.buildActivity(ClassifyAssetsResultActivity::class.java, search.started(ClassifyAssetsResultActivity::class.java)).setup().get()
        val sessions = result.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).originAdapter as BaseQuickAdapter<*, *>
        settle { sessions.itemCount > 0 }
        // the car's logger 86100001 had one session; those of 86100002 and 86200001 stay out
        assertEquals(listOf(2), sessions.data.map { (it as NewClassifyAlarmResponseItem).id })
    }
}
