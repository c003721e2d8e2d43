/*
 * Walks a C100B logger's stored readings from the print preview to the Bluetooth printer screen,
 * using only Robolectric shadows and a Room database. The first test adds a second bonded device
 * and two readings, and checks that the preview page shows the device. It then opens the printer
 * screen, checks how the bonded devices are split between the two lists, prints, and disconnects.
 * The other tests cover a negative minimum keeping its sign in both the HTML and the printed text,
 * and a printer that loses its bond before it is tapped. Each test needs the activity launched by
 * the one before it, taken through next().
 */
package com.eldatec.mvp.ui.activity.print.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import com.eldatec.R
import com.eldatec.mvp.model.print.ZKSAdapterModel
import com.eldatec.mvp.ui.activity.assets.c100b.measurement.AssetsBluePrintPreviewActivity
import com.eldatec.mvp.ui.activity.print.PrintTestSupport
import com.eldatec.persistence.ZKSDatabase
import com.eldatec.persistence.c100b.C100BBlueUpLoad
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * The Bluetooth printer screen with the logger records of a C100B preview (printType 3): paired printers listed
 * ("ZKS" ones apart), connect through the printer SDK (handler 101), print, disconnect. Types 1 and 2 are printed
 * in SinglePrintTest and AssetsPrintTest.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BlueToothPrintActivityTest : PrintTestSupport() {

    @Test
    fun aLoggersRecordsArePrintedOnThePairedZksPrinter() {
        // another paired device, not a ZKS printer, is listed apart
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A second bonded device with a name that is not "ZKS", so the screen has something to
        // sort into the ordinary list.
        val other = adapter.getRemoteDevice("66:77:88:99:AA:BB")
        shadowOf(other).setName("Headset")
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED)
        // The bonded set is replaced, not added to, so the devices already bonded are kept by
        // adding them back with the plus operator.
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + other)
        // the records a C100B read left in Room (B4), previewed as its print option screen opens it
        val dao = ZKSDatabase.getInstance(RuntimeEnvironment.getApplication()).c100BBlueDao()
        // blockingAwait on the io scheduler ensures both rows are in Room before the preview
        // queries them. Both rows belong to the same device id, and their values 4.5 and 5.1 match
        // the tepMin and tepMax extras below.
        dao.insertSingleData(C100BBlueUpLoad("demo", "1797000000", "C1000001", "4.5", "61", "3.6")).subscribeOn(Schedulers.io()).blockingAwait()
        dao.insertSingleData(C100BBlueUpLoad("demo", "1797000600", "C1000001", "5.1", "60", "3.6")).subscribeOn(Schedulers.io()).blockingAwait()
        // The preview reads the device id, time range, order and temperature summary from these
        // extras rather than working them out again.
        val preview = launch(AssetsBluePrintPreviewActivity::class.java, Intent().putExtra("deviceID", "C1000001")
            .putExtra("startTime", "2026-12-11 04:00").putExtra("endTime", "2026-12-11 05:00").putExtra("order", "asc")
            .putExtra("tepMin", 4.5).putExtra("tepMax", 5.1).putExtra("tepAverage", 4.8))
        assertTrue(preview.webPage().contains("设备:C1000001"))
        preview.click(R.id.spoPrintPreview)
        // The preview's print button must start exactly this activity, which next() takes from the
        // preview's started intents.
        val printer = next(preview, BlueToothPrintActivity::class.java)
        // Type 3 is the C100B case; a default of 0 here would mean the extra was never set.
        assertEquals(3, printer.intent.getIntExtra("printType", 0))
        // Only devices named "ZKS" land in zksAdapter; the headset from above must appear only in
        // ordinaryAdapter.
        assertEquals(listOf("ZKS"), printer.zksAdapter.data.map { (it as ZKSAdapterModel).name })
        assertEquals(listOf("Headset"), printer.ordinaryAdapter.data.map { (it as ZKSAdapterModel).name })

        // printOnZks connects to the ZKS row and returns the text sent to the printer. The checks
        // below look for the device label and both limits in it.
        val printed = printer.printOnZks()
        assertTrue(printed, listOf("设备:C1000001", "4.5", "5.1").all { it in printed })
        // disconnected (the row's disconnect view), nothing more is printed
        printer.zksAdapter.onItemChildClickListener.onItemChildClick(printer.zksAdapter, View(printer), 0)
        assertEquals(0, (printer.zksAdapter.data[0] as ZKSAdapterModel).isConnectedStatus)
        // Printing from the menu after the disconnect must fail with the connection error toast
        // and must not reach the paper.
        shadowOf(printer).clickMenuItem(R.id.menuRight)
        assertEquals("连接异常,无法打印数据.", toast())
        // The paper still holds only the first print, so the menu attempt added nothing to it.
        assertEquals(printed, paper.readText())
    }

    @Test
    fun aBelowZeroMinimumKeepsItsSignInItsOwnCell() {
        // A single reading with a negative first value, so the minimum is below zero.
        ZKSDatabase.getInstance(RuntimeEnvironment.getApplication()).c100BBlueDao()
            .insertSingleData(C100BBlueUpLoad("demo", "1797000000", "C1000001", "-4.5", "61", "3.6")).subscribeOn(Schedulers.io()).blockingAwait()
        val preview = launch(AssetsBluePrintPreviewActivity::class.java, Intent().putExtra("deviceID", "C1000001")
            .putExtra("startTime", "2026-12-11 04:00").putExtra("endTime", "2026-12-11 05:00").putExtra("order", "asc")
            .putExtra("tepMin", -4.5).putExtra("tepMax", 5.1).putExtra("tepAverage", 0.3))
        // The minus sign has to stay inside the minimum's own centred cell, directly before the
        // maximum's cell.
        assertTrue(preview.webPage().contains("<td align=\"left\" >温度</td><td align=\"center\" >-4.5</td><td align=\"center\" >5.1</td>"))
        preview.click(R.id.spoPrintPreview)
        val printed = next(preview, BlueToothPrintActivity::class.java).printOnZks()
        // In the printed text the columns are padded with spaces, and "-4.5" keeps its sign
        // between the label and the 5.1 maximum.
        assertTrue(printed, printed.contains("温度     -4.5     5.1"))
    }

    @Test
    fun aPrinterNoLongerPairedIsNotConnected() {
        // Launched directly with printType 2 to test only the connection; which print path is
        // chosen does not matter here.
        val printer = launch(BlueToothPrintActivity::class.java, Intent().putExtra("printType", 2))
        // The bond is removed after the screen has listed the device, so the list still shows a
        // device that is no longer paired.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setBondState(BluetoothDevice.BOND_NONE)
        // Tapping row 0 tries to connect; the screen checks the bond first and refuses with the
        // "not paired" toast.
        printer.zksAdapter.onItemClickListener.onItemClick(printer.zksAdapter, View(printer), 0)
        assertEquals("设备未配对，请配对后打印。", toast())
        // Because of the refusal the row's status stays at 0, not connected.
        assertEquals(0, (printer.zksAdapter.data[0] as ZKSAdapterModel).isConnectedStatus)
    }
}
