/*
 * Exercises firmware flashing of a C100B logger over a simulated Bluetooth link and a mock HTTP
 * server. It covers an online update from the info screen, a local .gbl file from the config
 * screen, and repair of a logger left in its bootloader, found from the scan screen. Helpers chain
 * the screens: info() connects and opens the basic-message screen, upgradeOfAnIdleLogger() walks
 * from there to the confirmed upgrade and returns its intent, and otaRuns or
 * refusedWritesEndTheTransfer then open that intent and check the outcome. The logger() object
 * holds the device state checked after each run: version, imageDone and otaMode.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothStatusCodes
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.c100b.basic_message.C100BBasicMessageActivity
import com.eldatec.mvp.ui.activity.assets.c100b.device_config.C100BDeviceConfigActivity
import com.eldatec.mvp.ui.activity.assets.c100b.firware_update.C100BFirmwareUpdateActivity
import com.eldatec.mvp.ui.activity.assets.c100b.local_upgrade.C100BLocalFirwareUpdateActivity
import com.eldatec.mvp.ui.activity.assets.c100b.repair_program.C100BRepairProgramActivity
import com.eldatec.stubs.devices.C100BBluetooth
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 11–13: firmware update online (bluetooth/firmware, download + MD5, bluetooth/upgrade, OTA, result), from a local .gbl, repair of a logger left in its bootloader (bluetooth/manufacturer). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C100BFirmwareTest : C100BTestSupport() {

    /**
     * Presses the positive button of the most recent dialog, which must be a MaterialDialog or the
     * cast fails. The tests use it to accept the upgrade prompts.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    /** The upgrade screen [started] streams the image over OTA and closes when done. */
    private fun otaRuns(started: Intent) {
        // Success is judged only by the upgrade screen finishing; callers then check the logger's
        // version and flags.
        val process = open<Activity>(started)
        assertTrue("OTA did not finish", run { process.isFinishing })
    }

    /** From when [started]'s screen connects, the link refuses each write (another operation still pending): the transfer ends with its message. */
    private fun refusedWritesEndTheTransfer(started: Intent) {
        // Toasts from earlier steps are cleared, so the assertion below sees only this transfer's
        // message.
        ShadowToast.reset()
        val process = open<Activity>(started)
        // Reads the activity's private mBluetoothGatt by reflection. The next assertion requires
        // it to be set, which happens once the screen has connected.
        val gatt = process.javaClass.getDeclaredField("mBluetoothGatt").apply { isAccessible = true }
        assertTrue(run { gatt.get(process) != null })
        // From here on, the shadow GATT answers every characteristic write with
        // ERROR_GATT_WRITE_REQUEST_BUSY, so the image cannot finish.
        Shadow.extract<ShadowBluetoothGatt>(gatt.get(process)).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY)
        assertTrue("the transfer hung", run { process.isFinishing })
        // The screen must end with this failure toast instead of hanging, and the logger must not
        // hold a complete image.
        assertEquals("固件传输失败", ShadowToast.getTextOfLatestToast())
        assertFalse(logger().imageDone)
    }

    private fun info(): C100BBasicMessageActivity {
        // connect() yields the hub screen. The info screen must show one of the two known
        // measurement status texts before it is used, which shows the logger's status has been
        // read.
        val hub = connect()
        hub.tap(R.id.basicMessage)
        val info = open<C100BBasicMessageActivity>(hub.next())
        assertTrue(run { info.findViewById<TextView>(R.id.measureStatusTv).text.toString() in listOf("空闲", "测量中") })
        return info
    }

    /** The idle logger's info → firmware update (the server's newer image downloaded) → upgrade, confirmed: the upgrade screen's intent. */
    private fun upgradeOfAnIdleLogger(): Intent {
        // The logger must not be logging, because a logging logger is refused the update (see
        // aLoggingLoggerIsNotUpdated).
        logger().logging = false
        val info = info()
        info.tap(R.id.firmwareUpdateCompat)
        val update = open<C100BFirmwareUpdateActivity>(info.next())
        // firmwareComplete must be visible, meaning the newer image is ready, before the upgrade
        // button is tapped.
        assertTrue(run { update.findViewById<View>(R.id.firmwareComplete).visibility == View.VISIBLE })
        update.tap(R.id.upgradeTv)
        confirm()
        // nextStartedActivity takes the upgrade intent off the started queue, and the caller opens
        // it.
        return shadowOf(update).nextStartedActivity
    }

    /** Assets' assetsBLUE screen → repairProgram: the repair screen, scanning. */
    private fun repairScreen(): C100BRepairProgramActivity {
        // Repair starts from the Bluetooth function chooser rather than a connected hub, because a
        // logger in its bootloader is found by scanning.
        val choose = Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        choose.tap(R.id.repairProgram)
        return open(choose.next())
    }

    @Test
    fun anIdleLoggerIsUpdatedToTheServersNewerFirmware() {
        otaRuns(upgradeOfAnIdleLogger())
        // After the OTA stream, the logger must report the server image's version 23060101, hold a
        // complete image and be out of OTA mode.
        assertEquals(23060101, logger().version)
        assertTrue(logger().imageDone)
        assertFalse(logger().otaMode)
    }

    @Test
    fun aFirmwareWriteTheLinkRefusesEndsTheUpgradeAndTheRepair() {
        refusedWritesEndTheTransfer(upgradeOfAnIdleLogger())
        // the logger stays in its bootloader; its repair meets the same refusal
        val repair = repairScreen()
        // The logger must be among the scanned rows. Position 0 is then picked as its row.
        assertTrue(run { repair.mAdapter.data.any { it.deviceMac == logger().mac } })
        repair.mAdapter.onItemChildClickListener.onItemChildClick(repair.mAdapter, repair.findViewById(R.id.recyclerView), 0)
        // The repair transfer meets the same busy writes, because the helper sets the refusal on
        // the repair screen's own GATT as well.
        refusedWritesEndTheTransfer(repair.next())
    }

    @Test
    fun aRepairFlashesOnlyAnIntactDownloadWithTheMakerOfTheLoggerPicked() {
        logger().otaMode = true
        // Putting a logger in OTA mode and advertising it again makes it visible to the repair
        // scan. A second logger, 21050002, is advertised the same way.
        C100BBluetooth.advertise(logger())
        val unknown = logger("21050002").apply { otaMode = true }
        C100BBluetooth.advertise(unknown)
        val repair = repairScreen()
        // Both bootloader loggers must be listed before either is picked.
        assertTrue(run { repair.mAdapter.data.size == 2 })
        // pick clicks the row whose deviceMac matches, so the test does not depend on scan order.
        fun pick(mac: String) = repair.mAdapter.onItemChildClickListener.onItemChildClick(repair.mAdapter,
            repair.findViewById(R.id.recyclerView), repair.mAdapter.data.indexOfFirst { it.deviceMac == mac })
        // the firmware download arrives cut short: nothing is flashed
        val served = server.mockWebServer.dispatcher
        // Wraps the current dispatcher: every answer passes through, but any body under
        // /files/firmware/ is cut to its first half, so the download is incomplete.
        server.mockWebServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = served.dispatch(request).apply {
                if (request.path.startsWith("/files/firmware/")) body.readByteArray().let { setBody(Buffer().write(it, 0, it.size / 2)) }
            }
        }
        pick(logger().mac)
        // An incomplete download must show problem_prepare_file and start no flashing screen.
        assertTrue(run { ShadowToast.getTextOfLatestToast() == repair.getString(R.string.problem_prepare_file) })
        assertEquals(null, shadowOf(repair).nextStartedActivity)
        // With the original dispatcher back, the same pick gets an intact file and starts the
        // repair screen with the server's device id.
        server.mockWebServer.dispatcher = served
        pick(logger().mac)
        assertEquals("C100B001", repair.next().getStringExtra("c100BDeviceId"))
        // then a logger the server doesn't know: the default maker, and no id from the first
        pick(unknown.mac)
        val started = repair.next()
        // The logger the server does not know gets manufacturer code 4348 and an empty device id,
        // so nothing from the first pick carries over.
        assertEquals("4348", started.getStringExtra("manufacturerCode"))
        assertEquals("", started.getStringExtra("c100BDeviceId"))
    }

    @Test
    fun aLoggingLoggerIsNotUpdated() {
        val info = info()
        info.tap(R.id.firmwareUpdateCompat)
        // Unlike the idle cases, this test leaves logging as it is. The update button must only
        // show a dialog and start no update screen.
        assertTrue(run { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(null, shadowOf(info).nextStartedActivity)
    }

    @Test
    fun aLocalGblFileIsStreamedToTheLogger() {
        logger().logging = false
        val hub = connect()
        hub.tap(R.id.deviceConfig)
        val config = open<C100BDeviceConfigActivity>(hub.next())
        run { logger().heard.last() == "0A" }
        config.tap(R.id.localFirmwareUpgrade)
        val local = open<C100BLocalFirwareUpdateActivity>(config.next())
        local.tap(R.id.fileIv)
        val chooser = shadowOf(local).nextStartedActivityForResult
        // A file that is not a .gbl is offered first through the chooser's result and must be
        // rejected with a toast.
        val wrong = File(local.cacheDir.parentFile, "notes.txt").apply { writeText("x") }
        shadowOf(local).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(wrong)))
        assertEquals("文件不正确", ShadowToast.getTextOfLatestToast())
        // The accepted file has a .gbl name and starts with GBL, a zero byte, the header text
        // C100B-434A-23070101 and another zero. These are followed by 600 counting bytes. The
        // header's version is the one the logger must report afterwards.
        val gbl = File(local.cacheDir.parentFile, "c100b-434a.gbl").apply { writeBytes("GBL\u0000C100B-434A-23070101\u0000".toByteArray() + ByteArray(600) { it.toByte() }) }
        shadowOf(local).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gbl)))
        // Tapping upgrade and confirming starts the same OTA screen as the online path.
        local.tap(R.id.upgradeTv)
        confirm()
        otaRuns(shadowOf(local).nextStartedActivity)
        assertEquals(23070101, logger().version)
    }

    @Test
    fun aLoggerLeftInItsBootloaderIsRepaired() {
        logger().otaMode = true
        C100BBluetooth.advertise(logger())
        val repair = repairScreen()
        assertTrue(run { repair.mAdapter.data.any { it.deviceMac == logger().mac } })
        // Only this logger is advertised here, so the list has one row and position 0 is that
        // logger.
        assertEquals(1, repair.mAdapter.data.size)
        repair.mAdapter.onItemChildClickListener.onItemChildClick(repair.mAdapter, repair.findViewById(R.id.recyclerView), 0)
        // bluetooth/manufacturer (434A, C100B001) → bluetooth/firmware → download, MD5 → the repair stream
        otaRuns(repair.next())
        // Repair flashes the server's image, so the version matches the online update and the
        // logger leaves its bootloader.
        assertEquals(23060101, logger().version)
        assertFalse(logger().otaMode)
    }

    @Test
    fun leavingTheRepairScreenWhileItScansEndsTheScan() {
        logger().otaMode = true
        C100BBluetooth.advertise(logger())
        val choose = Robolectric.buildActivity(AssetsBlueFunChooseActivity::class.java).setup().get()
        choose.tap(R.id.repairProgram)
        // The controller is kept so the lifecycle can be driven by hand later, because finish()
        // alone does not run onPause, onStop or onDestroy in Robolectric.
        val screen = Robolectric.buildActivity(C100BRepairProgramActivity::class.java, choose.next()).setup()
        val repair = screen.get()
        assertTrue(run { repair.mAdapter.data.any { it.deviceMac == logger().mac } })
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // A running scan shows up as a registered callback on the shadow scanner.
        assertTrue(scanner.scanCallbacks.isNotEmpty())
        // the back arrow closes the screen; the scan ends with it
        repair.tap(R.id.leftIv)
        assertTrue(repair.isFinishing)
        // Only once the screen is taken to destroy must no scan callback remain.
        screen.pause().stop().destroy()
        assertTrue(scanner.scanCallbacks.isEmpty())
    }
}
