/*
 * Stand-in for a device: one ISO 15693 (NfcV) temperature-logging tag of the family the app's
 * utils/uhf code reads over UHF, answering the custom-command framing that the app's
 * com.eldatec.base.CommThread defines (see there). Used under Robolectric through ShadowNfcV.
 *
 * Memory (byte addresses, 64 KiB):
 *   0xB040 mode word; byte 0 bits 4..2 = sample format (000 one byte per sample: two's complement
 *          in 1/2 °C; 011 four bytes: 10-bit two's complement in 1/4 °C, little-endian, then two
 *          zero bytes; anything else two bytes: the same 10 bits), byte 0 bit 7 = precision of a
 *          single temperature measurement (0 1/4 °C, 1 1/8 °C). Factory value 4C B3 29 DA
 *          (standard mode, as the app writes for mode 2).
 *   0xB054 byte 3 = sample memory size in KiB (19)       0xB094 planned sample count, u16 LE
 *   0x0110 delay (min) u16 BE    0x0114 interval (s) u16 BE    0x0140 start epoch (s) u32 BE
 *   0xB080 / 0xB082 lower / upper limit (10 bits LE, 1/4 °C) - kept as written
 *   0xB188 after logging ends: position of the last sample = word index u16 LE, byte in word
 *   0x1000 samples (19 KiB)
 * Registers (16 bit): 0xC091 samples taken; 0xC094 logging state (0x0000 idle, 0x0010 waiting for
 * the first sample, 0x0030 sampling); every other register (C084/C085/C098/C099…) keeps what is
 * written.
 *
 * Logging: "start logging" (right password) takes the format from 0xB040, the planned count from
 * 0xB094 (0 or more than fits = as many as fit), the delay from 0x0110 and the interval from
 * 0x0114, all as the app wrote them. The first sample is taken delay minutes later, then one every
 * interval seconds, until the planned count is reached (logging then ends by itself) or "stop
 * logging". Samples are produced when the tag is next accessed, for the tag time that has passed.
 * The tag clock runs at eldatec.nfc.timescale tag seconds per real second (system property,
 * default 1) and can be moved on with [advance].
 *
 * The temperature under the tag is [temperatureAt] (epoch seconds -> °C; default: [baseCelsius]
 * ±1.5 °C over 30 minutes). Battery [batteryVolts], field strength [fieldStrength] (0..1023),
 * access password "00000000". The LED state is [ledOn].
 *
 * A tag answers only while it is the one in the phone's field ([tap] puts it there, [takeAway]
 * removes it); otherwise the app's NfcV calls fail with TagLostException.
 */
package com.eldatec.stubs.devices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcV
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowInstrumentation

class NfcTempTag @JvmOverloads constructor(
    /** The UID as Tag.getId() reports it (LSB first), 16 hex digits; the app shows this hex. */
    uidHex: String = "1122334455661DE0",
    /** Temperature of the goods under the tag, when [temperatureAt] is left as it is. */
    @Volatile var baseCelsius: Double = 4.0,
) {
    val uid: ByteArray = hex(uidHex)

    @Volatile
    var temperatureAt: (Double) -> Double = { epochSeconds -> baseCelsius + 1.5 * sin(2 * PI * epochSeconds / 1800) }

    @Volatile
    var batteryVolts: Double = 3.0

    @Volatile
    var fieldStrength: Int = 900

    @Volatile
    var ledOn: Boolean = false
        private set

    private val memory = ByteArray(0x10000)
    private val registers = HashMap<Int, Int>()

    private val clockStartMillis = System.currentTimeMillis()
    private var skippedSeconds = 0.0

    private var logging = false
    private var loggingSince = 0.0
    private var delayMinutes = 0
    private var intervalSeconds = 1
    private var bytesPerSample = 4
    private var plannedSamples = 0
    private var samplesTaken = 0

    init {
        require(uid.size == 8) { "an ISO 15693 UID has 8 bytes" }
        byteArrayOf(0x4C, 0xB3.toByte(), 0x29, 0xDA.toByte()).copyInto(memory, MODE)
        memory[MEMORY_SIZE + 3] = (SAMPLE_BYTES / 1024).toByte()
        TAGS[uidHex.uppercase()] = this
    }

    /** Whether the tag is logging now. */
    val isLogging: Boolean
        @Synchronized get() {
            catchUp()
            return logging
        }

    /** Samples taken so far in the current (or last) log. */
    val sampleCount: Int
        @Synchronized get() {
            catchUp()
            return samplesTaken
        }

    /** Moves the tag clock on, e.g. past the start delay, and takes the samples that fall due. */
    @Synchronized
    fun advance(seconds: Double) {
        skippedSeconds += seconds
        catchUp()
    }

    /** Android's view of this tag: a Tag with the NfcV technology and this UID. */
    fun toTag(): Tag {
        val extras = Bundle()
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, 0)
        extras.putByte(NfcV.EXTRA_DSFID, 0)
        return Tag.createMockTag(uid.copyOf(), intArrayOf(TagTechnology.NFC_V), arrayOf(extras), 0L)
    }

    /**
     * Holds the tag to the phone while [activity] is in front: the tag is in the field from now on,
     * and the activity gets the intent the NFC foreground dispatch sends (ACTION_TAG_DISCOVERED with
     * EXTRA_TAG and EXTRA_ID) through onNewIntent. As on Android 10+, a resumed activity is not
     * paused for it (Robolectric's ActivityController.newIntent would pause it, and the tag screens
     * drop their tag receivers in onPause).
     */
    fun tap(activity: Activity) {
        synchronized(TAGS) { inField = this }
        val intent = Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_TAG, toTag())
            .putExtra(NfcAdapter.EXTRA_ID, uid.copyOf())
        val deliver = Runnable { ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, intent) }
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run()
        else ShadowInstrumentation.getInstrumentation().runOnMainSync(deliver)
    }

    /**
     * Holds the tag to the phone: delivered to the activity that holds the NFC foreground dispatch
     * (the resumed BaseActivity; needs [enableNfc]). Returns that activity.
     */
    fun tapForeground(context: Context): Activity {
        val adapter = NfcAdapter.getDefaultAdapter(context)
            ?: throw IllegalStateException("no NFC adapter: call NfcTempTag.enableNfc first")
        val activity = Shadows.shadowOf(adapter).enabledActivity
        check(activity != null && isResumed(activity)) { "no activity in front holds the NFC foreground dispatch" }
        tap(activity)
        return activity
    }

    /** Takes the tag away from the phone; the app's next access fails with TagLostException. */
    fun takeAway() {
        synchronized(TAGS) { if (inField === this) inField = null }
    }

    internal val isInField: Boolean
        get() = synchronized(TAGS) { inField === this }

    /** Answers one ISO 15693 frame (the app's custom commands; see CommThread). */
    @Synchronized
    fun transceive(frame: ByteArray): ByteArray {
        catchUp()
        if (frame.size < 3 || frame[0] != FLAGS || frame[2] != IC_MAKER) return error(ERR_FORMAT)
        val p = frame.copyOfRange(3, frame.size)
        return when (frame[1].toInt() and 0xFF) {
            CMD_READ_MEMORY -> {
                if (p.size != 3) return error(ERR_FORMAT)
                val address = u16(p, 0)
                val length = p[2].toInt() and 0xFF
                if (length !in 1..MAX_CHUNK) return error(ERR_FORMAT)
                if (address + length > memory.size) return error(ERR_ADDRESS)
                ok(memory.copyOfRange(address, address + length))
            }
            CMD_WRITE_MEMORY -> {
                if (p.size < 3) return error(ERR_FORMAT)
                val address = u16(p, 0)
                val length = p[2].toInt() and 0xFF
                if (length !in 1..MAX_CHUNK || p.size != 3 + length) return error(ERR_FORMAT)
                if (address + length > memory.size) return error(ERR_ADDRESS)
                p.copyInto(memory, address, 3, 3 + length)
                ok()
            }
            CMD_READ_REGISTER -> {
                if (p.size != 2) return error(ERR_FORMAT)
                val value = when (val address = u16(p, 0)) {
                    STATE_REG -> if (!logging) 0x0000 else if (samplesTaken == 0) 0x0010 else 0x0030
                    SAMPLE_COUNTER_REG -> samplesTaken
                    else -> registers[address] ?: 0
                }
                ok(byteArrayOf((value shr 8).toByte(), value.toByte()))
            }
            CMD_WRITE_REGISTER -> {
                if (p.size != 4) return error(ERR_FORMAT)
                registers[u16(p, 0)] = u16(p, 2)
                ok()
            }
            CMD_OP_MODE_CHECK -> ok(byteArrayOf((0x01 or if (logging) 0x10 else 0).toByte(), 0))
            CMD_MEASURE -> {
                if (p.size != 1) return error(ERR_FORMAT)
                val raw = when (p[0].toInt()) {
                    0 -> {
                        val steps = if (memory[MODE].toInt() and 0x80 != 0) 8 else 4
                        (temperatureAt(now()) * steps).roundToInt() and 0x3FF
                    }
                    1 -> (batteryVolts / 2.5 * 8192).roundToInt()
                    2 -> fieldStrength.coerceIn(0, 1023)
                    else -> return error(ERR_FORMAT)
                }
                ok(byteArrayOf((raw shr 8).toByte(), raw.toByte()))
            }
            CMD_START_LOGGING -> {
                if (!p.contentEquals(PASSWORD)) return error(ERR_PASSWORD)
                if (logging) return error(ERR_BUSY)
                startLogging()
                ok()
            }
            CMD_STOP_LOGGING -> {
                if (!p.contentEquals(PASSWORD)) return error(ERR_PASSWORD)
                if (logging) finish()
                ok()
            }
            CMD_LED -> {
                if (p.size != 1) return error(ERR_FORMAT)
                ledOn = p[0].toInt() != 0
                ok()
            }
            else -> error(ERR_NOT_SUPPORTED)
        }
    }

    private fun startLogging() {
        val format = (memory[MODE].toInt() shr 2) and 0x07
        bytesPerSample = if (format == 0) 1 else if (format == 3) 4 else 2
        val fits = SAMPLE_BYTES / bytesPerSample
        val planned = (memory[PLANNED_COUNT].toInt() and 0xFF) or ((memory[PLANNED_COUNT + 1].toInt() and 0xFF) shl 8)
        plannedSamples = if (planned == 0 || planned > fits) fits else planned
        delayMinutes = u16(memory, DELAY)
        intervalSeconds = maxOf(u16(memory, INTERVAL), 1)
        samplesTaken = 0
        loggingSince = now()
        logging = true
    }

    /** Takes the samples that are due by now and ends logging when the planned count is reached. */
    private fun catchUp() {
        if (!logging) return
        val elapsed = now() - loggingSince
        val firstAt = delayMinutes * 60.0
        val due = if (elapsed < firstAt) 0L else ((elapsed - firstAt) / intervalSeconds).toLong() + 1
        while (samplesTaken < minOf(due, plannedSamples.toLong())) {
            writeSample(samplesTaken, temperatureAt(loggingSince + firstAt + samplesTaken.toDouble() * intervalSeconds))
            samplesTaken++
        }
        if (samplesTaken >= plannedSamples) finish()
    }

    private fun writeSample(index: Int, celsius: Double) {
        val at = SAMPLES + index * bytesPerSample
        if (bytesPerSample == 1) {
            memory[at] = (celsius * 2).roundToInt().toByte()
            return
        }
        val raw = (celsius * 4).roundToInt() and 0x3FF
        memory[at] = raw.toByte()
        memory[at + 1] = (raw shr 8).toByte()
        for (i in 2 until bytesPerSample) memory[at + i] = 0
    }

    private fun finish() {
        logging = false
        val offset = maxOf(samplesTaken - 1, 0) * bytesPerSample
        val word = offset / 4
        memory[LAST_SAMPLE] = word.toByte()
        memory[LAST_SAMPLE + 1] = (word shr 8).toByte()
        memory[LAST_SAMPLE + 2] = (offset % 4).toByte()
        memory[LAST_SAMPLE + 3] = 0
    }

    /** Tag time in epoch seconds. */
    private fun now(): Double =
        clockStartMillis / 1000.0 + (System.currentTimeMillis() - clockStartMillis) / 1000.0 * timeScale() + skippedSeconds

    companion object {
        private const val FLAGS: Byte = 0x02
        private const val IC_MAKER: Byte = 0x1D
        private const val MAX_CHUNK = 240

        private const val CMD_READ_MEMORY = 0xC0
        private const val CMD_WRITE_MEMORY = 0xC1
        private const val CMD_READ_REGISTER = 0xC2
        private const val CMD_WRITE_REGISTER = 0xC3
        private const val CMD_OP_MODE_CHECK = 0xC4
        private const val CMD_MEASURE = 0xC5
        private const val CMD_START_LOGGING = 0xC6
        private const val CMD_STOP_LOGGING = 0xC7
        private const val CMD_LED = 0xC8

        private const val ERR_NOT_SUPPORTED = 0x01
        private const val ERR_FORMAT = 0x02
        private const val ERR_ADDRESS = 0x10
        private const val ERR_BUSY = 0xA1
        private const val ERR_PASSWORD = 0xA2

        private const val MODE = 0xB040
        private const val MEMORY_SIZE = 0xB054
        private const val PLANNED_COUNT = 0xB094
        private const val DELAY = 0x0110
        private const val INTERVAL = 0x0114
        private const val LAST_SAMPLE = 0xB188
        private const val SAMPLES = 0x1000
        private const val SAMPLE_BYTES = 19 * 1024
        private const val SAMPLE_COUNTER_REG = 0xC091
        private const val STATE_REG = 0xC094

        private val PASSWORD = byteArrayOf(0, 0, 0, 0)

        /** Every tag made in this process, by UID hex. */
        private val TAGS = ConcurrentHashMap<String, NfcTempTag>()

        /** The tag held to the phone now, if any. */
        private var inField: NfcTempTag? = null

        /** The tag with this UID (as Tag.getId() gives it), if one was made. */
        @JvmStatic
        fun find(id: ByteArray?): NfcTempTag? = id?.let { TAGS[hexOf(it)] }

        /**
         * Gives the Robolectric phone an NFC adapter that is switched on, so the app's NfcCheck
         * passes and BaseActivity takes the foreground dispatch in onResume.
         */
        @JvmStatic
        fun enableNfc(context: Context) {
            Shadows.shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            val adapter = NfcAdapter.getDefaultAdapter(context)
                ?: throw IllegalStateException("Robolectric gave no NfcAdapter")
            Shadows.shadowOf(adapter).setEnabled(true)
        }

        private fun isResumed(activity: Activity): Boolean =
            (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
                ?: !activity.isFinishing

        private fun ok(data: ByteArray = ByteArray(0)): ByteArray = byteArrayOf(0) + data

        private fun error(code: Int): ByteArray = byteArrayOf(1, code.toByte())

        private fun u16(bytes: ByteArray, at: Int): Int =
            ((bytes[at].toInt() and 0xFF) shl 8) or (bytes[at + 1].toInt() and 0xFF)

        private fun hex(text: String): ByteArray =
            ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        private fun hexOf(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }

        private fun timeScale(): Double {
            val scale = System.getProperty("eldatec.nfc.timescale", "1").toDoubleOrNull() ?: 1.0
            return if (scale > 0) scale else 1.0
        }
    }
}
