/*
 * Tests the device manager screen reached from a refrigerator's detail, under Robolectric with a
 * paused main looper. The first test adds a refrigerator with no logger to the served seed and
 * follows the detail's manage row to the manager. It then binds a free logger with bind and finds
 * it in the bound list. The second test opens the manager for asset id 99 and expects the server's
 * message on the error page. bind waits until the manager's free list has loaded before tapping.
 */
package com.eldatec.mvp.ui.activity.assets

import com.eldatec.addCopies
import com.eldatec.logIn
import com.eldatec.serveSeedEditedBy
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
import com.eldatec.mvp.ui.activity.assets.refrigerator.detail.AssetsRefrigeratorDetailActivity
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

/** Refrigerator detail's device manage entry: device/bindingstate, PUT device/bindingasset. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AssetsDeviceManagerActivityTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        logIn()
    }

    /**
     * Both lists use BaseQuickAdapter, and the cast gives access to their data and item click
     * listener.
     */
    private fun RecyclerView.quick() = adapter as BaseQuickAdapter<*, *>

    /** Ticks [serial] in the free list and confirms the save dialog. */
    private fun bind(manager: AssetsDeviceManagerActivity, serial: String) {
        val free = manager.findViewById<RecyclerView>(R.id.bindRecyclerView).quick()
        // The free list loads asynchronously, so the tap below must wait until it has rows.
        assertTrue(settle { free.data.isNotEmpty() })
        // Rows are matched by their Gson JSON, so the helper needs no item type: the first row
        // whose JSON holds the serial is the one tapped.
        free.onItemClickListener.onItemClick(free, View(manager), free.data.indexOfFirst { Gson().toJson(it).contains(serial) })
        // Ticking a row alone saves nothing: the right menu item opens the confirm dialog, and its
        // positive button sends the binding.
        shadowOf(manager).clickMenuItem(R.id.menuRight)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun aRefrigeratorWithoutLoggerGetsItsFirstThroughItsDeviceManager() {
        // Adds one refrigerator to the served seed, with its name field set from 新冰箱.
        serveSeedEditedBy { it.addCopies("coldrefrigerators", 1, "name", "新冰箱") }
        logIn()
        val detail = Robolectric.buildActivity(AssetsRefrigeratorDetailActivity::class.java,
            Intent().putExtra("id", 101).putExtra("assetName", "新冰箱01")).setup().get()
        // no logger: the detail shows its empty page, its action rows stay
        assertTrue(settle { detail.window.decorView.shows(detail.getString(R.string.empty_data)) })
        assertTrue(detail.findViewById<View>(R.id.refrigeratorDeviceManage).isShown)
        detail.click(R.id.refrigeratorDeviceManage)
        // The manager's intent is the one the detail built, so it carries the detail's extras and
        // is reused unchanged below.
        val intent = detail.started()!!
        assertEquals(AssetsDeviceManagerActivity::class.java.name, intent.component?.className)

        val manager = Robolectric.buildActivity(AssetsDeviceManagerActivity::class.java, intent).setup().get()
        bind(manager, "86100003")
        val bound = manager.findViewById<RecyclerView>(R.id.untyRecyclerView).quick()
        // The bound list is checked only by its JSON text, so any field holding the serial counts.
        assertTrue(settle { Gson().toJson(bound.data).contains("86100003") })
    }

    @Test
    fun bindingToAMissingAssetShowsTheServersMessage() {
        // Built directly with assettype 4 and id 99 rather than through a detail, so the bind
        // request names an asset the server answers with an error.
        val manager = Robolectric.buildActivity(AssetsDeviceManagerActivity::class.java,
            Intent().putExtra("assettype", "4").putExtra("id", 99)).setup().get()
        bind(manager, "86100003")
        assertTrue(settle { manager.findViewById<TextView>(R.id.error_text)?.isShown == true })
        // The error page shows the server's message verbatim, not a string resource.
        assertEquals("资产不存在", manager.findViewById<TextView>(R.id.error_text).text.toString())
    }
}
