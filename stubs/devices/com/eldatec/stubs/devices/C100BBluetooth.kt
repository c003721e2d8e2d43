/*
 * Stands in for the radio side of C100B loggers (devices) through Robolectric's own Bluetooth shadows:
 * the adapter is on and the app holds its Bluetooth/location permissions; each C100BLogger is a
 * remote device whose advert (service UUID, manufacturer data under its company code, name) the LE
 * scanner reports, and whose GATT (command service with write/notify characteristics and the OTA
 * service, AppSetting's UUIDs) answers: a GATT the app opens gets this link as its callback, which
 * hands the app's writes to the logger and delivers the logger's replies as notifications, each
 * callback on the main looper as Android's binder thread would, none after the app closed it.
 *
 * install() (tests, README's start command) plays two loggers unless -Deldatec.c100b.present=false:
 * C100B001 (the server's seeded logger: company 434A, firmware 22060101, temperature+humidity, "97" packets, 6 more records from an
 * earlier run on 2024-06-01) and 21050002 (4348, older firmware, temperature only, "91" frames), both logging for the last 6 hours.
 */
package com.eldatec.stubs.devices

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.time.LocalDateTime
import java.util.UUID

object C100BBluetooth {
    val SERVICE: UUID = UUID.fromString("6326edac-53ec-4e94-916b-6d9702abb4de")
    val WRITE: UUID = UUID.fromString("6326edac-53ec-4e94-916c-6d9702abb4de")
    val NOTIFY: UUID = UUID.fromString("6326edac-53ec-4e94-916d-6d9702abb4de")
    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    val OTA_SERVICE: UUID = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0")
    val OTA_CONTROL: UUID = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063")
    val OTA_DATA: UUID = UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153")

    val loggers = ArrayList<C100BLogger>()

    fun defaults(): List<C100BLogger> = listOf(
        C100BLogger("C0:11:22:33:44:01", "C100B001", "434A", 22060101, humidity = true).loggingSince(6)
            .withHistory(LocalDateTime.of(2024, 6, 1, 10, 0), 6, 30),
        C100BLogger("C1:00:B0:00:00:02", "21050002", "4348", 21010101, humidity = false).loggingSince(6, 10),
    )

    fun logger(id: String) = loggers.first { it.id == id }

    /** Bluetooth on, permissions held, and [list] in range of the phone. */
    fun install(list: List<C100BLogger> = if (System.getProperty("eldatec.c100b.present") == "false") emptyList() else defaults()) {
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted outright here, unlike a device running Android, where the user
        // must grant runtime permissions such as location and Bluetooth scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        loggers.clear()
        loggers.addAll(list)
        // the scanner reports them in this order (its own set has none)
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        ShadowBluetoothLeScanner::class.java.getDeclaredField("scanResults").apply { isAccessible = true }
            .let { f -> @Suppress("UNCHECKED_CAST") f.set(scanner, LinkedHashSet(f.get(scanner) as Set<ScanResult>)) }
        list.forEach { advertise(it) }
    }

    /** Its advert as the LE scanner reports it (name with "OTA" while in its bootloader). */
    fun advertise(logger: C100BLogger) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(logger.mac)
        val shadowDevice = Shadow.extract<ShadowBluetoothDevice>(device)
        shadowDevice.setName(if (logger.otaMode) logger.name + " OTA" else logger.name)
        shadowDevice.setGattConnectionInterceptor { gatt -> Link(logger, gatt) }
        val name = logger.name.toByteArray()
        val data = logger.advert()
        val uuid = java.nio.ByteBuffer.allocate(16).putLong(SERVICE.mostSignificantBits).putLong(SERVICE.leastSignificantBits).array().reversedArray()
        val record = byteArrayOf(2, 0x01, 0x06) + byteArrayOf(17, 0x07) + uuid +
            byteArrayOf((3 + data.size).toByte(), 0xFF.toByte(), (logger.companyKey and 0xFF).toByte(), (logger.companyKey shr 8).toByte()) + data +
            byteArrayOf((1 + name.size).toByte(), 0x09) + name
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
        // Every advert reports a fixed RSSI of -55, unlike a real scan, which reports the signal
        // strength measured for each advert.
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -55, System.nanoTime())
        // its latest advert replaces the one before (the shadow keeps them in a private set)
        @Suppress("UNCHECKED_CAST")
        (ShadowBluetoothLeScanner::class.java.getDeclaredField("scanResults").apply { isAccessible = true }.get(scanner) as MutableSet<ScanResult>)
            .removeIf { it.device.address == logger.mac }
        scanner.addScanResult(result)
        // scans already running hear it too
        scanner.activeScans.filter { p -> p.scanCallback() != null && (p.scanFilters().isEmpty() || p.scanFilters().any { it.matches(result) }) }
            .forEach { p -> Handler(Looper.getMainLooper()).post {
                if (scanner.activeScans.any { it.scanCallback() === p.scanCallback() })
                    p.scanCallback()!!.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            } }
    }

    /** One GATT connection of the app to [logger]. */
    private class Link(val logger: C100BLogger, val gatt: BluetoothGatt) : BluetoothGattCallback() {
        val shadow: ShadowBluetoothGatt = Shadow.extract(gatt)
        val app: BluetoothGattCallback = shadow.gattCallback
        val main = Handler(Looper.getMainLooper())
        val notify = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
            .apply { addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ)) }
        val wasOta = logger.otaMode

        init {
            shadow.setGattCallback(this)
            val writable = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
            if (!logger.otaMode) shadow.addDiscoverableService(BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(BluetoothGattCharacteristic(WRITE, writable, BluetoothGattCharacteristic.PERMISSION_WRITE))
                addCharacteristic(notify)
            })
            shadow.addDiscoverableService(BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(BluetoothGattCharacteristic(OTA_CONTROL, writable, BluetoothGattCharacteristic.PERMISSION_WRITE))
                addCharacteristic(BluetoothGattCharacteristic(OTA_DATA, writable, BluetoothGattCharacteristic.PERMISSION_WRITE))
            })
            // out of range: the connect attempt times out with GATT error 133
            deliver { app.onConnectionStateChange(gatt, if (logger.inRange) BluetoothGatt.GATT_SUCCESS else 133,
                if (logger.inRange) BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED) }
        }

        fun deliver(block: () -> Unit) { main.post { if (!shadow.isClosed) block() } }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = deliver { app.onConnectionStateChange(g, status, newState) }
        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = deliver { app.onMtuChanged(g, mtu, status) }
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = deliver { app.onServicesDiscovered(g, status) }
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = deliver { app.onDescriptorWrite(g, d, status) }

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val written = c.value?.copyOf() ?: ByteArray(0)
            when (c.uuid) {
                WRITE -> {
                    val replies = logger.command(written)
                    deliver { app.onCharacteristicWrite(g, c, status) }
                    // Replies are sent as notifications whether or not the app has written the
                    // notify characteristic's CCCD. A real BLE device only notifies a client that
                    // has enabled notifications there.
                    replies.forEach { r -> deliver { notify.value = r; app.onCharacteristicChanged(g, notify) } }
                }
                OTA_CONTROL -> {
                    logger.otaControl(written)
                    deliver { app.onCharacteristicWrite(g, c, status) }
                    // into or out of its bootloader: it restarts, dropping the link, and advertises again
                    if (logger.otaMode != wasOta || logger.imageDone) {
                        advertise(logger)
                        deliver { app.onConnectionStateChange(g, 19, BluetoothProfile.STATE_DISCONNECTED) }
                    }
                }
                OTA_DATA -> { logger.otaData(written); deliver { app.onCharacteristicWrite(g, c, status) } }
            }
        }
    }
}
