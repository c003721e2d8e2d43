package com.eldatec.mvp.ui.activity.equip.detail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.openMainAsDemo
import com.eldatec.serverFailsWith
import com.eldatec.mvp.ui.activity.equip.EquipFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

/** Equipment tab → a device → EquipDetailActivity shows its channels (device/cacheinfo). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EquipDetailActivityTest : AppTestSupport() {

    private fun openFirstDevice(failWith: String? = null): EquipDetailActivity {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_equip
        ShadowLooper.idleMainLooper()
        val equip = main.supportFragmentManager.fragments.filterIsInstance<EquipFragment>().first()
        assertTrue(settle { equip.equipAdapter.data.isNotEmpty() })
        val list = equip.requireView().findViewById<RecyclerView>(R.id.swiperecyclerview)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = main.started()
        assertEquals(EquipDetailActivity::class.java.name, intent?.component?.className)
        failWith?.let { serverFailsWith(it) }
        return Robolectric.buildActivity(EquipDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheChannelsOfTheChosenDevice() {
        val detail = openFirstDevice()
        val rows = { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount }
        assertTrue(settle { rows() > 0 })
        assertEquals(detail.deviceList!!.deviceInfo.serial, detail.findViewById<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun aFailedAnswerShowsTheServersMessage() {
        val detail = openFirstDevice("设备不存在")
        val error = { detail.findViewById<TextView>(R.id.error_text)?.takeIf { it.isShown }?.text?.toString() }
        assertTrue(settle { error() != null })
        assertEquals("设备不存在", error())
    }
}
