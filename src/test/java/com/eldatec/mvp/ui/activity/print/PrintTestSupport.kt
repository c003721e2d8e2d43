/*
 * Shared fixture for the print tests. Before each test it turns Bluetooth on, bonds a single
 * printer named ZKS and grants the Bluetooth and location permissions. It points the system
 * property eldatec.printer.out at the file paper, where printed output is read back. The helpers
 * move from the car detail to its chart and open each next screen from the intent the previous one
 * started, after checking its class. They also read the HTML a screen hands to its web view, and
 * connect to the first printer row to print.
 */
package com.eldatec.mvp.ui.activity.print

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.print.bluetooth.BlueToothPrintActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import com.eldatec.mvp.model.print.ZKSAdapterModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Logged in as demo (WayBillTestSupport), with Bluetooth on, its permissions granted and one paired printer named
 * "ZKS" (Robolectric's Bluetooth shadows). The printer stand-in (com.mht.print.sdk) prints into [paper].
 */
abstract class PrintTestSupport : WayBillTestSupport() {
    /**
     * createTempFile reserves a unique path, and the delete leaves no file behind. Text exists
     * there only if something was printed.
     */
    val paper: File = File.createTempFile("printer", ".txt").apply { delete() }

    @Before
    fun pairPrinter() {
        // Points printed output at the paper file. It must be set before any print.
        System.setProperty("eldatec.printer.out", paper.path)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val zks = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(zks).setName("ZKS")
        shadowOf(zks).setBondState(BluetoothDevice.BOND_BONDED)
        // ZKS is the only bonded device, so it becomes the first row of the printer list.
        shadowOf(adapter).setBondedDevices(setOf(zks))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }

    @After
    fun unplugPrinter() {
        // Clearing the property and deleting the file keeps one test's output out of the next.
        System.clearProperty("eldatec.printer.out")
        paper.delete()
    }

    /** Car 沪A12345's detail (device/cacheinfo), loaded. */
    fun carDetail(): AssetsCarDetailActivity =
        launch(AssetsCarDetailActivity::class.java, Intent().putExtra("id", 1).putExtra("assetName", "沪A12345")).also { d ->
            assertTrue(settle { d.assetsCarDetailAdapter.data.isNotEmpty() })
        }

    /** The detail's first channel (86100001001, 车厢前部) tapped: its chart, and the intent that opened it. */
    fun openChart(): Pair<ChartActivity, Intent> {
        val detail = carDetail()
        detail.assetsCarDetailAdapter.tagClicklistener.onClick(0, 0, 0)
        // The channel tap is expected to start a screen. The intent is returned with the chart so
        // callers can check its extras.
        val intent = detail.started()!!
        return next(intent, ChartActivity::class.java) to intent
    }

    /** The screen [from] started, checked to be a [type], opened with that intent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T = next(from.started()!!, type)

    private fun <T : Activity> next(intent: Intent, type: Class<T>): T {
        // Comparing class names first turns a wrong navigation into a readable failure, instead of
        // a screen launched with the wrong intent.
        assertEquals(type.name, intent.component?.className)
        return launch(type, intent)
    }

    /** The page handed to the screen's web view (R.id.webView), once it has been. */
    fun Activity.webPage(): String {
        val web = findViewById<WebView>(R.id.webView)
        // The page is built and handed to loadDataWithBaseURL asynchronously. The shadow records
        // it only once that happens.
        settle { shadowOf(web).lastLoadDataWithBaseURL != null }
        return shadowOf(web).lastLoadDataWithBaseURL.data
    }

    /** Connects to the "ZKS" printer (its first row), prints, and returns what came out. */
    fun BlueToothPrintActivity.printOnZks(): String {
        // A fresh View(this) serves as the clicked row view.
        zksAdapter.onItemClickListener.onItemClick(zksAdapter, View(this), 0)
        // Printing is started only after the row reports isConnectedStatus 1. Pressing it earlier
        // would find no connection.
        assertTrue(settle { (zksAdapter.data[0] as ZKSAdapterModel).isConnectedStatus == 1 })
        shadowOf(this).clickMenuItem(R.id.menuRight)
        // Reads everything the print wrote. It throws if nothing was written, because paper was
        // deleted at creation.
        return paper.readText()
    }
}
