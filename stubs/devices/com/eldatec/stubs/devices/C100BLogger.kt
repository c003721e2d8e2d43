/*
 * Stands in for a C100B Bluetooth LE temperature(/humidity) logger (a device): its state (ID, clock,
 * logging on/off, interval, stored records, settings) and its command protocol over the write /
 * notify characteristics: one command in, the notifications it answers with out. Frames are
 * [cmd][payload], the reply is cmd|0x80; a setting written outside configuration mode is refused
 * with F1 until 13 (configure) or a double press of its button. Records are taken every interval
 * minutes of its own clock while logging, and answered to 11 (range read) either as 56-hex "91"
 * frames or as "97" packets, as its firmware does: a temperature+humidity logger flags its advert
 * 01 (the app reads "01_xx": humidity) and answers a read of its ID in "97" packets; a
 * temperature-only one reads humidity 0 and answers in "91" frames, as both answer the all-ID read
 * (FFFFFFFF). C100BBluetooth plays it over Robolectric's Bluetooth shadows.
 */
package com.eldatec.stubs.devices

import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class C100BLogger(
    /** MAC address it advertises from. */
    val mac: String,
    /** 8-hex main serial (ID). */
    var id: String,
    /** Company code of its advert, e.g. "434A" (new firmware line) or "4348". */
    val companyCode: String = "434A",
    /** Firmware version (decimal yyMMddNN-style number, sent as hex). */
    var version: Int = 22080101,
    /** true: temperature and humidity (advert flag 01, "97" packets); false: temperature only (humidity 0, "91" frames). */
    val humidity: Boolean = false,
) {
    class Record(val time: LocalDateTime, val temp10: Int, val hum: Int, val mv: Int)

    var name = "C100B"
    var inRange = true
    var configMode = false
    var logging = false
    var interval = 5                       // minutes
    val records = ArrayList<Record>()
    /**
     * The battery stays at whatever is set here (2980 by default), because nothing in this stub
     * draws it down as a real battery would.
     */
    var mv = 2980
    var boots = 3
    var realTimeAdvert = false
    var advertInterval = 1000
    var connectionInterval = 30
    var warnMv = 2400
    var offMv = 2200
    var tempCorrection10 = 0
    var humCorrection = 0
    var coldReleaseOn = false
    var coldThreshold10 = -50
    var coldDelay = 30
    /** Entered by 4347 on the OTA control characteristic: it then advertises "… OTA" and takes a .gbl image. */
    var otaMode = false
    val image = java.io.ByteArrayOutputStream()
    var imageDone = false
    /** Every command it was sent, as hex, in order. */
    val heard = java.util.Collections.synchronizedList(ArrayList<String>())
    private var clockOffset: Duration = Duration.ZERO
    private var lastRecord: LocalDateTime? = null
    private var streamCancelled = false

    /** Its clock runs [by] ahead of the phone's (behind if negative). */
    fun clockOff(by: Duration) { clockOffset = by }

    fun now(): LocalDateTime = LocalDateTime.now().plus(clockOffset).truncatedTo(ChronoUnit.SECONDS)

    /** Starts logging now, as if started [hoursAgo] hours ago, with records taken since. */
    fun loggingSince(hoursAgo: Long, everyMinutes: Int = interval): C100BLogger {
        interval = everyMinutes
        logging = true
        lastRecord = now().minusHours(hoursAgo).truncatedTo(ChronoUnit.MINUTES).minusMinutes(everyMinutes.toLong())
        catchUp()
        return this
    }

    /** Records of an earlier logging run: [count] taken every [everyMinutes] from [from]. */
    fun withHistory(from: LocalDateTime, count: Int, everyMinutes: Int): C100BLogger {
        records.addAll(0, (0 until count).map { reading(from.plusMinutes(it.toLong() * everyMinutes)) })
        return this
    }

    /** The user double-presses the button: configuration mode. */
    fun pressButtonTwice() { configMode = true }

    /**
     * Readings are computed from the clock, not measured as a real logger's sensor would: temp10
     * is 40 to 64 plus tempCorrection10, one step per interval of the time of day (at 10:07 with
     * interval 5, 607 / 5 = 121 and 121 % 25 = 21, so 61), and humidity, when kept, is 55 to 64
     * plus humCorrection.
     */
    private fun reading(t: LocalDateTime) = Record(t, 40 + ((t.hour * 60 + t.minute) / interval.coerceAtLeast(1)) % 25 + tempCorrection10,
        if (humidity) 55 + t.minute % 10 + humCorrection else 0, mv)

    /** Takes the records its clock has come to while logging. */
    @Synchronized
    fun catchUp() {
        if (!logging) return
        var t = lastRecord ?: return
        val now = now()
        while (!t.plusMinutes(interval.toLong()).isAfter(now)) {
            t = t.plusMinutes(interval.toLong())
            records.add(reading(t))
        }
        lastRecord = t
    }

    /** Live reading (15). */
    fun live() = reading(now())

    /** The manufacturer data it advertises under its company code (24 bytes, see the connect list's parser). */
    fun advert(): ByteArray {
        val r = live()
        val flag = if (humidity) "01" + "00" else hex(r.hum, 2)
        return bytes(mac.replace(":", "") + id + bcd(r.time) + hex(r.temp10, 2) + flag + hex(mv, 2) + hex(advertInterval, 2))
    }

    val companyKey: Int get() = Integer.parseInt(companyCode.substring(2, 4) + companyCode.substring(0, 2), 16)

    /** One command written to the command characteristic; the notifications it answers with. */
    @Synchronized
    fun command(data: ByteArray): List<ByteArray> {
        if (data.isEmpty()) return emptyList()
        heard.add(hexOf(data))
        catchUp()
        val cmd = data[0].toInt() and 0xFF
        val p = hexOf(data).substring(2)
        val reply = { payload: String -> listOf(bytes(hex(cmd or 0x80, 1) + payload)) }
        val settings = setOf(0x03, 0x07, 0x0B, 0x0D, 0x14, 0x18, 0x19, 0x1B, 0x1D, 0x20)
        if (cmd in settings && !configMode) return listOf(bytes("F1"))
        return when (cmd) {
            0x01 -> reply("")
            0x02 -> reply(id)
            0x03 -> { id = p.take(8).uppercase(); reply(id) }
            0x05 -> reply(hex(version, 4))
            0x06 -> reply(bcd(now()))
            0x07 -> { clockOffset = Duration.between(LocalDateTime.now(), parseBcd(p.take(12))); reply("") }
            0x0A -> reply(if (logging) "01" else "00")
            0x0B -> {
                val on = p.take(2) == "01"
                if (on && !logging) lastRecord = now().truncatedTo(ChronoUnit.MINUTES).minusMinutes(interval.toLong())
                logging = on
                catchUp()
                reply(p.take(2))
            }
            0x0C -> reply(hex(interval, 2))
            0x0D -> {
                val v = p.take(4).toIntOrNull(16) ?: 0
                if (v !in 1..10080) listOf(bytes("E0")) else { catchUp(); interval = v; reply(hex(v, 2)) }
            }
            0x0E -> reply((if (coldReleaseOn) "01" else "00") + hex(coldThreshold10, 2) + hex(coldDelay, 2))
            0x0F -> {
                if (p.take(2) == "01") {
                    if (p.length < 10) return listOf(bytes("E0"))
                    coldReleaseOn = true
                    coldThreshold10 = p.substring(2, 6).toInt(16).toShort().toInt()
                    coldDelay = p.substring(6, 10).toInt(16)
                } else coldReleaseOn = false
                reply("")
            }
            0x11 -> rangeRead(p)
            0x12 -> { streamCancelled = true; reply("") }
            0x13 -> { configMode = true; reply("") }
            0x14 -> { realTimeAdvert = p.take(2) == "01"; reply(p.take(2)) }
            0x15 -> live().let { reply(bcd(it.time) + hex(it.temp10, 2) + hex(it.hum, 2)) }
            0x18 -> { if (p.length >= 4) advertInterval = p.take(4).toInt(16); reply(hex(advertInterval, 2)) }
            0x19 -> { if (p.length >= 4) connectionInterval = p.take(4).toInt(16); reply(hex(connectionInterval, 2)) }
            0x1A -> reply(hex(warnMv, 2) + hex(offMv, 2))
            0x1B -> { warnMv = p.take(4).toInt(16); offMv = p.substring(4, 8).toInt(16); reply("") }
            0x1C -> reply(hex(tempCorrection10, 2) + hex(humCorrection, 2))
            0x1D -> {
                tempCorrection10 = p.take(4).toInt(16).toShort().toInt()
                humCorrection = p.substring(4, 8).toInt(16).toShort().toInt()
                reply("")
            }
            0x20 -> { records.clear(); reply("") }
            0x39 -> reply("0000000000000000" + hex(records.size, 2) + "0000" + (if (logging) "01" else "00") +
                hex(interval, 2) + hex(boots, 1) + hex(mv, 2) + if (realTimeAdvert) "01" else "00")
            else -> reply("")
        }
    }

    /** 11 + ID(4) + start(6 BCD) + end(6 BCD) + flags: the records of that span, then the end mark. */
    private fun rangeRead(p: String): List<ByteArray> {
        if (p.length < 32) return listOf(bytes("E0"))
        val who = p.take(8)
        if (!who.equals("FFFFFFFF", true) && !who.equals(id, true)) return listOf(bytes("91000000"))
        val from = parseBcd(p.substring(8, 20))
        val to = parseBcd(p.substring(20, 32))
        streamCancelled = false
        val span = records.filter { !it.time.isBefore(from) && !it.time.isAfter(to) }
        val out = ArrayList<ByteArray>()
        if (!humidity || who.equals("FFFFFFFF", true)) {
            span.withIndex().chunked(8).forEach { part ->
                out.add(bytes(part.joinToString("") { (i, r) ->
                    "7E" + "01" + id + "00000000" + hex(i + 1, 2) + bcd(r.time) + hex(r.mv, 2) + "0000" +
                        hex(r.temp10, 2) + hex(r.hum, 2) + "00" + "7E"
                }))
            }
            out.add(bytes("91" + hex(span.size, 3)))
        } else {
            val base = 1577808000L
            val items = span.map { "97" + hex(((it.time.atZone(ZoneId.systemDefault()).toEpochSecond() - base) / 60).toInt(), 3) + hex(it.temp10, 2) }
            val parts = items.chunked(30).ifEmpty { listOf(emptyList()) }
            parts.forEachIndexed { n, part ->
                val body = part.joinToString("")
                out.add(if (n < parts.size - 1) bytes("7E" + hex(part.size * 6, 2) + body + "FF7E")
                else bytes("7E" + hex(part.size * 6 + 16, 2) + body + "91" + "00".repeat(15) + "7E"))
            }
        }
        return out
    }

    /** A write to the OTA control characteristic: 4347 (into the bootloader), 00 (begin), 03 (end). */
    @Synchronized
    fun otaControl(data: ByteArray) {
        when (hexOf(data)) {
            "4347" -> { otaMode = true; image.reset(); imageDone = false }
            "00" -> { image.reset(); imageDone = false }
            "03" -> if (otaMode) {
                imageDone = true; otaMode = false; boots++
                // the image names its build as "C100B-<company>-<version>" (as the server's firmware files do)
                Regex("C100B-[0-9A-F]{4}-(\\d{8})").find(String(image.toByteArray(), Charsets.ISO_8859_1))?.let { version = it.groupValues[1].toInt() }
            }
        }
    }

    @Synchronized
    fun otaData(data: ByteArray) { if (otaMode) image.write(data) }

    companion object {
        private val BCD = DateTimeFormatter.ofPattern("yyMMddHHmmss")
        fun bcd(t: LocalDateTime): String = t.format(BCD)
        fun parseBcd(s: String): LocalDateTime = LocalDateTime.parse(s, BCD)
        fun hex(v: Int, bytes: Int): String = String.format("%0${bytes * 2}X", v.toLong() and ((1L shl (bytes * 8)) - 1))
        fun hexOf(b: ByteArray) = b.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
        fun bytes(h: String) = ByteArray(h.length / 2) { h.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
