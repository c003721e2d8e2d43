/*
 * Checks two ways of finding UHF tags and how each screen reaches UHFCatalogueActivity. The
 * inventory path comes from the assets tab's chooser: single and batch operations are refused
 * while the list is empty or the reader is still running, and rows and the count follow deletes
 * and clears. Without a reader, the chooser shows the NFC menu instead. The scan path keeps only
 * new codes of the accepted length, follows deletes, and passes its list as catalogue type 2 with
 * the inventory button hidden.
 */
package com.eldatec.mvp.ui.activity.assets.uhf

import android.device.ScanManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.R
import com.eldatec.openMainAsDemo
import com.eldatec.mvp.ui.activity.assets.TagChooseFunActivity
import com.eldatec.mvp.ui.activity.assets.uhf.scan.UHFScanActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Finding tags: the reader's inventory (catalogue type 1) and the barcode scanner's continuous scan (type 2). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UHFCatalogueActivityTest : UhfTestSupport() {

    @Test
    fun assetsTabOpensTheUhfMenuWhoseInventoryListsTheTagsInTheField() {
        val main = openMainAsDemo()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_assets
        // The assets tab builds its content after selection, so the test waits until the assetsNFC
        // entry is shown before clicking it.
        assertTrue(settle { main.findViewById<View>(R.id.assetsNFC)?.isShown == true })
        main.findViewById<View>(R.id.assetsNFC).performClick()
        val chooser = open(main.started(), TagChooseFunActivity::class.java)
        assertEquals("UHF读取", chooser.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(View.VISIBLE, chooser.findViewById<View>(R.id.uhfFun).visibility)

        chooser.click(R.id.uhfInventory)
        val catalogue = open(chooser.started(), UHFCatalogueActivity::class.java)
        // With no rows yet, a single-tag operation is refused with a toast.
        shadowOf(catalogue).clickMenuItem(R.id.item_single)
        assertEquals("没有可操作的标签", ShadowToast.getTextOfLatestToast())
        catalogue.click(R.id.startInventoryBt)
        // The reader reports the two tags in its field asynchronously; settle waits for both rows.
        assertTrue(settle { catalogue.rows().size == 2 })
        // while the reader inventories, per-tag and batch operations wait
        catalogue.inventoryAdapter.onItemChildClickListener.onItemChildClick(catalogue.inventoryAdapter,
            View(catalogue).apply { id = R.id.operateTv }, 0)
        assertEquals("请先结束盘点", ShadowToast.getTextOfLatestToast())
        // A second click stops the inventory, and the button label returns to its start text.
        catalogue.click(R.id.startInventoryBt)
        // Compared as sets, because the reader's order is not fixed.
        assertEquals(epcs.toSet(), catalogue.rows().map { it.epcId }.toSet())
        assertEquals("盘点数量:2", catalogue.findViewById<TextView>(R.id.numberTv).text.toString())
        assertEquals("开始盘点", catalogue.findViewById<TextView>(R.id.startInventoryBt).text.toString())
    }

    @Test
    fun deletingARowAndClearingTheListUpdateTheCount() {
        val catalogue = inventory()
        // Deletes row 0, which takes effect only after the confirmation dialog is accepted.
        catalogue.inventoryAdapter.onItemChildClickListener.onItemChildClick(catalogue.inventoryAdapter,
            View(catalogue).apply { id = R.id.deleteTv }, 0)
        confirm()
        assertEquals(1, catalogue.rows().size)
        assertEquals("盘点数量:1", catalogue.findViewById<TextView>(R.id.numberTv).text.toString())

        // The clear menu empties the list after confirmation, hides the count and keeps the screen
        // open.
        shadowOf(catalogue).clickMenuItem(R.id.menuLeft)
        confirm()
        assertTrue(catalogue.rows().isEmpty())
        assertEquals(View.GONE, catalogue.findViewById<View>(R.id.numberTv).visibility)
        assertFalse(catalogue.isFinishing)
    }

    @Test
    fun withoutAReaderTheChooserShowsTheNfcMenu() {
        // Set before chooser() opens the screen, so the chooser decides there is no reader.
        System.setProperty("eldatec.uhf.present", "false")
        val chooser = chooser()
        assertEquals("NFC读取", chooser.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(View.GONE, chooser.findViewById<View>(R.id.uhfFun).visibility)
    }

    @Test
    fun continuousScanKeepsNewTwelveCharacterCodesAndListsThemAsTags() {
        val chooser = chooser()
        chooser.click(R.id.continuyScan)
        val scan = open(chooser.started(), UHFScanActivity::class.java)
        scan.click(R.id.next)
        // With nothing scanned, moving on is refused with the same toast as the empty inventory.
        assertEquals("没有可操作的标签", ShadowToast.getTextOfLatestToast())

        val app = RuntimeEnvironment.getApplication()
        // The looper is idled after each scan so they are handled in order. The repeat of uids[0]
        // is dropped as a duplicate, and "12345" is dropped for its length. That leaves uids[0]
        // and uids[1], with a count of 2.
        listOf(uids[0], uids[0], "12345", uids[1]).forEach { ScanManager.simulateScan(app, it); ShadowLooper.idleMainLooper() }
        val list = scan.findViewById<RecyclerView>(R.id.recyclerView).quick()
        assertEquals(uids, list.data)
        assertEquals("当前扫描标签数：2个", scan.findViewById<TextView>(R.id.numberTv).text.toString())

        // a label deleted from the list, then scanned again
        list.onItemChildClickListener.onItemChildClick(list, View(scan).apply { id = R.id.deleteTv }, 1)
        confirm()
        assertEquals(listOf(uids[0]), list.data)
        assertEquals("当前扫描标签数：1个", scan.findViewById<TextView>(R.id.numberTv).text.toString())
        // A deleted code is not treated as a duplicate, so scanning uids[1] again adds it back.
        ScanManager.simulateScan(app, uids[1]); ShadowLooper.idleMainLooper()

        scan.click(R.id.next)
        val intent = scan.started()
        // The scan screen passes type 2, which sets the catalogue up for scanned tags.
        assertEquals(2, intent?.getIntExtra("type", 0))
        val catalogue = open(intent, UHFCatalogueActivity::class.java)
        // Unlike the inventory, order is checked here: the rows follow the order of the scanned
        // list.
        assertEquals(epcs, catalogue.rows().map { it.epcId })
        // For scanned tags the catalogue hides the start-inventory button.
        assertEquals(View.GONE, catalogue.findViewById<View>(R.id.startInventoryBt).visibility)
    }
}
