/*
 * Runs the NFC tag operations one at a time on its own looper thread and reports each result to
 * the UI handler. Each message is handled in isolation. handle connects the NfcV and wraps it in a
 * TagLink that frames, retries and checks every command, then runs the chosen operation and closes
 * the connection again, so no tag state carries over between messages. The log operations collect
 * their reads into a TagLog, which decodes the raw bytes into the string array or text the screens
 * receive. Any failure becomes a reply with status false and empty data.
 */
package com.eldatec.base

import android.content.Context
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.NfcV
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.eldatec.R
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.tools.NFCUtils
import com.eldatec.utils.nfc.utils.SpUtils
import com.eldatec.utils.nfc.utils.TimeUitls
import com.eldatec.utils.nfc.utils.TransUtil
import com.eldatec.utils.nfc.utils.UIUtils
import com.eldatec.utils.uhf.UHFTepUtils
import java.io.IOException
import java.text.DecimalFormat

/**
 * Worker thread of the NFC tag screens. A screen posts Message(what = operation, obj = Tag,
 * data = Bundle) to [workerThreadHan]; the work is done here, off the main thread, and the result
 * goes to UIUtils.handler as Message(what = operation, obj = Bundle{"status": Boolean, "data":
 * String[]}). "data" is never null (empty when the operation failed or has nothing to report).
 *
 * Operations (Bundle keys in brackets):
 *  0  basic info: data = [field strength, temperature °C, battery volts, measure mode]
 *  4  LED on, 5 LED off
 *  26 write the measure mode word B040 ["mode": 2 standard, 3 compressed, 6 two-byte standard];
 *     refused while the tag is logging
 *  7  start logging with the timing settings of TagNFCSettingActivity (SpUtils / MyConstant):
 *     C084/C085 delay/interval registers, B094 planned count, C098/C099 config, B080/B082 limits,
 *     0x0110 delay, 0x0114 interval, 0x0140 start time, then start; refused while logging
 *  8  stop logging ["pwd": access password, 8 hex digits]
 *  27 read the log: data = ["0"] while the tag waits for its first sample, else [status (1
 *     logging, 2 stopped before the planned count, 3 complete), start epoch s, planned count,
 *     samples taken, delay min, interval s, lowest, highest, lower limit, upper limit, samples
 *     below the lower limit, samples above the upper limit, sample 1, sample 2, …]
 *  28 the same log as a text dump for developers: data = [text]
 * 27 and 28 also get ["filed": Boolean], the launching intent's extra of that name; no screen
 * sets it and the reading does not depend on it.
 *
 * The tag is the temperature-logging tag family that utils/uhf reads over UHF, here over ISO 15693
 * (android.nfc.tech.NfcV), with the same memory and registers and the same value encodings.
 * There is no vendor document for the HF command set, so this file defines its own custom-command
 * framing (ISO 15693 leaves 0xA0..0xDF to the IC maker):
 *
 *   request   [flags 0x02][command][IC maker code 0x1D][parameters]
 *             flags 0x02 = high data rate, not addressed (the one tag in the phone's field answers)
 *   response  [0x00][data]            success
 *             [0x01][error code]      error flag set; codes: 0x01 not supported, 0x02 format,
 *                                     0x0F other, 0x10 address out of range, 0xA1 busy (logging),
 *                                     0xA2 wrong password
 *   0xC0 read memory     address u16 BE, length u8 (1..240)            -> length bytes
 *   0xC1 write memory    address u16 BE, length u8 (1..240), bytes     -> -
 *   0xC2 read register   address u16 BE                                -> value u16 BE
 *   0xC3 write register  address u16 BE, value u16 BE                  -> -
 *   0xC4 op mode check                                                 -> 2 status bytes; byte 0
 *                        bit 0 battery/power good, bit 4 logging
 *   0xC5 measure         0 temperature, 1 battery, 2 field strength    -> raw u16 BE: temperature
 *                        10-bit two's complement in 1/4 °C (1/8 °C when bit 7 of B040 byte 0 is
 *                        set), battery raw/8192*2.5 V, field strength 0..1023
 *   0xC6 start logging   password 4 bytes; takes format B040, count B094, delay 0x0110 (min),
 *                        interval 0x0114 (s) from memory                -> -
 *   0xC7 stop logging    password 4 bytes                              -> -
 *   0xC8 LED             1 on, 0 off                                   -> -
 *
 * Memory (byte addresses): B040 mode word (byte 0 bits 4..2: 000 one byte per sample, 011 four
 * bytes, else two; bit 7 precision), B054 byte 3 sample memory in KiB, B094 planned count u16 LE,
 * 0x0110 delay u16 BE, 0x0114 interval u16 BE, 0x0140 start epoch u32 BE, B080/B082 lower/upper
 * limit (10 bits LE, 1/4 °C), samples from 0x1000 (standard: 10 bits LE then padding; compressed:
 * bit 7 sign, whole degrees in bits 6..1, bit 0 = 0.5). Registers: C091 samples taken, C094
 * logging state (0x0000 idle, 0x0010 waiting for the first sample).
 */
class CommThread(context: Context) : HandlerThread("CommThread") {

    /**
     * Only used for string resources in modeName; the application context is held so the worker
     * does not keep an activity alive.
     */
    private val appContext: Context = context.applicationContext ?: context

    /** Handler of the worker thread; the screens post their operations to it. */
    @JvmField
    val workerThreadHan: Handler

    init {
        // The thread must be started before looper is read; HandlerThread.getLooper waits until
        // the thread has prepared its looper.
        start()
        // Messages are handled one after another on the worker, so two operations never talk to a
        // tag at the same time; returning true marks each message as consumed.
        workerThreadHan = Handler(looper) { msg ->
            handle(msg)
            true
        }
    }

    fun getWorkerThreadHan(): Handler = workerThreadHan

    private fun handle(msg: Message) {
        val operation = msg.what
        // Unknown codes are dropped without any reply, unlike the failures below, which still
        // report status false.
        if (operation !in OPERATIONS) {
            LogUtil.e("CommThread: no operation $operation")
            return
        }
        // peekData is null when the sender attached no Bundle; an empty one makes the
        // getInt/getString defaults apply, so operation 26 without "mode" is handled as mode 0 and
        // rejected.
        val args = msg.peekData() ?: Bundle()
        var status = false
        var data: Array<String> = arrayOf()
        // A missing Tag, another object, or a tag without ISO 15693 support all give null and a
        // failed reply without touching any hardware.
        val nfcV = (msg.obj as? Tag)?.let { NfcV.get(it) }
        if (nfcV == null) {
            LogUtil.e("CommThread: operation $operation needs an ISO 15693 (NfcV) tag")
        } else {
            try {
                // Connected per message and closed in finally, so each operation starts on a fresh
                // connection; a stale Tag object from an earlier tap fails here.
                nfcV.connect()
                val link = TagLink(nfcV)
                data = when (operation) {
                    0 -> basicInfo(link)
                    4 -> led(link, true)
                    5 -> led(link, false)
                    26 -> writeMode(link, args.getInt("mode", 0))
                    7 -> startLogging(link)
                    // Without "pwd" the stop command uses the same PASSWORD that startLogging
                    // sends.
                    8 -> stopLogging(link, args.getString("pwd") ?: PASSWORD)
                    27 -> readLog(link).toData()
                    else -> arrayOf(readLog(link).toText(nfcV.tag.id))
                }
                // Reached only when the whole operation returned, so a start that wrote some
                // settings and then failed still reports false.
                status = true
            } catch (e: Exception) {
                // TagLostException (tag moved away), IOException, SecurityException (stale tag),
                // TagCommandException (error answer or refused operation).
                LogUtil.e("CommThread: operation $operation failed: $e")
            } finally {
                try {
                    nfcV.close()
                } catch (ignored: IOException) {
                }
            }
        }
        val reply = Bundle()
        reply.putBoolean("status", status)
        reply.putStringArray("data", data)
        // With no UI handler registered the result is dropped.
        val ui = UIUtils.getHandler() ?: return
        ui.sendMessage(ui.obtainMessage(operation, reply))
    }

    // ---- operations --------------------------------------------------------------------------

    private fun basicInfo(link: TagLink): Array<String> {
        val opMode = link.operatingMode()
        val modeWord = link.readMemory(B040, 4)
        // Bit 7 of the mode word's first byte chooses the precision that UHFTepUtils.GetTemp
        // applies to the raw reading.
        val precision = if (modeWord[0].toInt() and 0x80 != 0) 1 else 0
        val temperature = UHFTepUtils.GetTemp(link.measure(MEASURE_TEMPERATURE), precision)
        // Like MeasureVolate: the battery is measured only when the tag reports power good.
        val voltage = if (opMode[0].toInt() and 0x01 != 0) {
            // Example: raw 6554 gives 6554 / 8192 * 2.5 = 2.0001, shown as "2.00"; without power
            // good the voltage is an empty string.
            DecimalFormat("0.00").format(link.measure(MEASURE_BATTERY) / 8192.0 * 2.5)
        } else {
            ""
        }
        // Integer percentage of the 0..1023 range: raw 700 gives 70000 / 1023 = 68, which falls in
        // the top band (66 and up); 33..65 is the middle band.
        val field = link.measure(MEASURE_FIELD) * 100 / 1023
        val level = when {
            field >= 66 -> "强"
            field >= 33 -> "中"
            else -> "弱"
        }
        return arrayOf("$level ($field%)", temperature, voltage, modeName(modeWord[0].toInt()))
    }

    private fun led(link: TagLink, on: Boolean): Array<String> {
        link.command(CMD_LED, byteArrayOf((if (on) 1 else 0).toByte()))
        return arrayOf()
    }

    private fun writeMode(link: TagLink, mode: Int): Array<String> {
        // Only modes 2, 3 and 6 have a word; any other value, the default 0 included, fails before
        // the tag state is read.
        val word = MODE_WORDS[mode] ?: throw TagCommandException("unknown measure mode $mode")
        // Checked before writing so a running log is never given a different sample format.
        if (link.isLogging()) throw TagCommandException("tag is logging")
        link.writeMemory(B040, word)
        return arrayOf()
    }

    private fun startLogging(link: TagLink): Array<String> {
        // Refused before anything is written, so a running log keeps its settings.
        if (link.isLogging()) throw TagCommandException("tag is logging")
        val delay = SpUtils.getIntValue(MyConstant.delayTime, 0)
        val interval = SpUtils.getIntValue(MyConstant.intervalTime, 0)
        val count = SpUtils.getIntValue(MyConstant.tpCount, 0)
        val lower = SpUtils.getIntValue(MyConstant.tpMin, 0)
        val upper = SpUtils.getIntValue(MyConstant.tpMax, 0)
        // Delay and interval go both to registers C084/C085 and to memory 0x0110/0x0114;
        // preferences never set are written as 0.
        link.writeRegister(C084, delay)
        link.writeRegister(C085, interval)
        // Planned count little-endian in the first two bytes: 1000 = 0x03E8 is written E8 03 00
        // 00.
        link.writeMemory(B094, byteArrayOf(count.toByte(), (count shr 8).toByte(), 0, 0))
        link.writeRegister(C098, 0x0190)
        link.writeRegister(C099, 0x0190)
        link.writeMemory(B080, limitBytes(lower))
        link.writeMemory(B082, limitBytes(upper))
        // Delay and interval are big-endian here, unlike the count: 30 minutes is written 00 1E 00
        // 00.
        link.writeMemory(X0110, byteArrayOf((delay shr 8).toByte(), delay.toByte(), 0, 0))
        link.writeMemory(X0114, byteArrayOf((interval shr 8).toByte(), interval.toByte(), 0, 0))
        // Start time in epoch seconds; the shifts keep its low 32 bits, most significant byte
        // first.
        val now = System.currentTimeMillis() / 1000
        link.writeMemory(
            X0140,
            byteArrayOf((now shr 24).toByte(), (now shr 16).toByte(), (now shr 8).toByte(), now.toByte())
        )
        // Sent last, because the tag takes format, count, delay and interval from memory when
        // logging starts.
        link.command(CMD_START_LOGGING, TransUtil.hexToByte(PASSWORD))
        return arrayOf()
    }

    private fun stopLogging(link: TagLink, password: String): Array<String> {
        val bytes = TransUtil.hexToByte(password)
        // A password that does not decode to exactly four bytes is rejected before any command
        // goes to the tag.
        if (bytes.size != 4) throw TagCommandException("password must be 8 hex digits")
        link.command(CMD_STOP_LOGGING, bytes)
        return arrayOf()
    }

    /** Reads everything the log screens show; samples only once the first one is due. */
    private fun readLog(link: TagLink): TagLog {
        val modeWord = link.readMemory(B040, 4)
        // Byte 3 of B054 gives the sample memory in KiB: 8 means 8192 bytes.
        val memoryKiB = link.readMemory(B054, 4)[3].toInt() and 0xFF
        val countBytes = link.readMemory(B094, 4)
        val timing = link.readMemory(X0110, 8)
        val startBytes = link.readMemory(X0140, 4)
        val limits = link.readMemory(B080, 4)
        val opMode = link.operatingMode()
        val state = link.readRegister(C094)
        val taken = link.readRegister(C091)
        // start folds its four bytes big-endian (00 00 01 2C gives 300), planned reads B094
        // little-endian, and delay and interval are the u16 values at offsets 0 and 4 of the 8
        // bytes from 0x0110.
        val log = TagLog(
            modeWord = modeWord,
            bytesPerSample = when ((modeWord[0].toInt() shr 2) and 0x07) {
                0 -> 1
                3 -> 4
                else -> 2
            },
            memoryBytes = memoryKiB * 1024,
            planned = (countBytes[0].toInt() and 0xFF) or ((countBytes[1].toInt() and 0xFF) shl 8),
            delay = u16(timing, 0),
            interval = u16(timing, 4),
            start = startBytes.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) },
            limits = limits,
            opMode = opMode,
            state = state,
            taken = taken,
        )
        // A tag that is not logging and has neither a start time nor a planned count has never
        // been set up; this ends as a failed reply.
        if (!log.logging && log.start == 0L && log.planned == 0) {
            throw TagCommandException("the tag holds no log")
        }
        if (!log.waiting) {
            // No more samples are read than the memory holds: taken 5000 with 8 KiB of two-byte
            // samples reads 4096 samples, 8192 bytes, in 35 chunks of at most 240.
            val count = minOf(taken, log.memoryBytes / log.bytesPerSample)
            log.sampleBytes = link.readMemory(SAMPLES, count * log.bytesPerSample)
        }
        return log
    }

    private fun modeName(modeByte: Int): String =
        if ((modeByte shr 2) and 0x07 == 0) {
            appContext.getString(R.string.compression_mode)
        } else {
            appContext.getString(R.string.standard_mode_default)
        }

    /** One log as read from the tag, decoded with the rules of utils/uhf. */
    private class TagLog(
        val modeWord: ByteArray,
        val bytesPerSample: Int,
        val memoryBytes: Int,
        val planned: Int,
        val delay: Int,
        val interval: Int,
        val start: Long,
        val limits: ByteArray,
        val opMode: ByteArray,
        val state: Int,
        val taken: Int,
    ) {
        /**
         * Filled by readLog after construction; stays empty while the log is waiting.
         */
        var sampleBytes = ByteArray(0)

        val logging: Boolean get() = opMode[0].toInt() and 0x10 != 0

        /** Logging started but the first sample is not taken yet (start delay). */
        val waiting: Boolean get() = logging && (state == 0x0000 || state == 0x0010)

        /**
         * Checked in this order because waiting implies logging: planned 100 with taken 100 after
         * logging gives "3", taken 60 gives "2".
         */
        val status: String
            get() = when {
                waiting -> "0"
                logging -> "1"
                taken == planned -> "3"
                else -> "2"
            }

        /**
         * Each limit is the 2-byte slice of B080/B082 passed as hex to
         * NFCUtils.strLimitModeFromat.
         */
        val lower: Float get() = NFCUtils.strLimitModeFromat(true, HexDump.toHexString(limits.copyOfRange(0, 2)))

        val upper: Float get() = NFCUtils.strLimitModeFromat(true, HexDump.toHexString(limits.copyOfRange(2, 4)))

        /**
         * The count comes from the bytes read, not from taken, so it reflects the memory cap
         * applied in readLog.
         */
        val samples: List<Float>
            get() = (0 until sampleBytes.size / bytesPerSample).map { i ->
                val at = i * bytesPerSample
                if (bytesPerSample == 1) {
                    compressedSample(sampleBytes[at].toInt())
                } else {
                    // Two- and four-byte samples both decode only their first two bytes.
                    UHFTepUtils.strFromat(true, HexDump.toHexString(sampleBytes.copyOfRange(at, at + 2)))
                }
            }

        fun toData(): Array<String> {
            if (waiting) return arrayOf("0")
            val values = samples
            // With no samples, lowest and highest fall back to 0.0.
            val low = values.minOrNull() ?: 0f
            val high = values.maxOrNull() ?: 0f
            // The limit counts are strict: a sample equal to a limit is counted in neither.
            val head = listOf(
                status, start.toString(), planned.toString(), values.size.toString(),
                delay.toString(), interval.toString(), low.toString(), high.toString(),
                lower.toString(), upper.toString(),
                values.count { it < lower }.toString(), values.count { it > upper }.toString()
            )
            // Twelve header fields, then the samples, so sample 1 is at index 12.
            return (head + values.map { it.toString() }).toTypedArray()
        }

        fun toText(uid: ByteArray): String {
            val text = StringBuilder()
            text.append("日志输出时间:").append(DateUtils().getNowAccurateTime()).append('\n')
            text.append("UID:").append(HexDump.toHexString(uid)).append('\n')
            text.append("B040 测量模式:").append(HexDump.toHexString(modeWord))
                .append(" (每次测温 ").append(bytesPerSample).append(" 字节)\n")
            text.append("B054 数据区大小:").append(memoryBytes).append(" 字节\n")
            text.append("B094 设定测温次数:").append(planned).append('\n')
            text.append("0110 延时时间:").append(delay).append(" 分钟\n")
            text.append("0114 测温间隔:").append(interval).append(" 秒\n")
            text.append("0140 开始时间:").append(start)
                .append(" (").append(TimeUitls.formatDateTime(start * 1000)).append(")\n")
            text.append("B080 温度下限/上限:").append(HexDump.toHexString(limits))
                .append(" (").append(lower).append(" / ").append(upper).append(")\n")
            text.append("状态:").append(HexDump.toHexString(opMode))
                .append(if (logging) " (测温中)" else " (未测温)").append('\n')
            text.append("C094 状态寄存器:").append(String.format("%04X", state)).append('\n')
            text.append("C091 已测次数:").append(taken).append('\n')
            text.append("测量状态:").append(status).append('\n')
            // Waiting logs get the header only, because readLog read no sample bytes for them.
            if (!waiting) {
                val values = samples
                text.append("原始数据(0x1000, ").append(sampleBytes.size).append(" 字节):")
                    .append(HexDump.toHexString(sampleBytes)).append('\n')
                text.append("解析数据:").append(values).append('\n')
                text.append("最低温:").append(values.minOrNull() ?: 0f).append('\n')
                text.append("最高温:").append(values.maxOrNull() ?: 0f).append('\n')
                text.append("超温度下限的次数:").append(values.count { it < lower }).append('\n')
                text.append("超温度上限的次数:").append(values.count { it > upper }).append('\n')
            }
            return text.toString()
        }
    }

    /** The custom-command framing described above, over one connected NfcV. */
    private class TagLink(private val nfcV: NfcV) {

        /** Sends one command; a lost tag fails at once, other I/O errors are tried again. */
        fun command(code: Int, params: ByteArray = ByteArray(0)): ByteArray {
            // Example: reading register C094 sends 02 C2 1D C0 94.
            val frame = byteArrayOf(FLAGS, code.toByte(), IC_MAKER) + params
            var failure: IOException? = null
            // The same frame is resent on plain I/O errors up to RETRIES times; a TagLostException
            // ends at once because the tag has left the field.
            for (attempt in 1..RETRIES) {
                val answer = try {
                    nfcV.transceive(frame)
                } catch (e: TagLostException) {
                    throw e
                } catch (e: IOException) {
                    failure = e
                    continue
                }
                // Error answers are raised outside the try, so they are never retried; only
                // transport failures are.
                if (answer.isEmpty()) throw TagCommandException("empty answer to command $code")
                if (answer[0].toInt() and 0x01 != 0) {
                    // An error flag without a code byte is reported as 0x0F, the "other" code.
                    val error = if (answer.size > 1) answer[1].toInt() and 0xFF else 0x0F
                    throw TagCommandException(String.format("command %02X: error %02X", code, error))
                }
                // Callers get the data without the leading status byte.
                return answer.copyOfRange(1, answer.size)
            }
            // Reached only after every attempt failed with an IOException; the last one is
            // rethrown.
            throw failure ?: IOException("no answer to command $code")
        }

        fun readMemory(address: Int, length: Int): ByteArray {
            val out = ByteArray(length)
            var done = 0
            while (done < length) {
                // The length field is one byte and the tag takes at most 240, so long reads are
                // split: 1000 bytes become 240, 240, 240, 240 and 40. A length of 0 sends nothing
                // and returns an empty array.
                val chunk = minOf(CHUNK, length - done)
                val at = address + done
                val data = command(CMD_READ_MEMORY, byteArrayOf((at shr 8).toByte(), at.toByte(), chunk.toByte()))
                // A short answer would leave zeros in out, so it fails the read instead.
                if (data.size != chunk) throw TagCommandException("read $chunk bytes at $at, got ${data.size}")
                System.arraycopy(data, 0, out, done, chunk)
                done += chunk
            }
            return out
        }

        fun writeMemory(address: Int, bytes: ByteArray) {
            var done = 0
            while (done < bytes.size) {
                // Split the same way as readMemory; each chunk carries its own start address.
                val chunk = minOf(CHUNK, bytes.size - done)
                val at = address + done
                command(
                    CMD_WRITE_MEMORY,
                    byteArrayOf((at shr 8).toByte(), at.toByte(), chunk.toByte()) + bytes.copyOfRange(done, done + chunk)
                )
                done += chunk
            }
        }

        /**
         * Register values come back big-endian; only the first two data bytes are used.
         */
        fun readRegister(address: Int): Int =
            u16(command(CMD_READ_REGISTER, byteArrayOf((address shr 8).toByte(), address.toByte())), 0)

        fun writeRegister(address: Int, value: Int) {
            command(
                CMD_WRITE_REGISTER,
                byteArrayOf((address shr 8).toByte(), address.toByte(), (value shr 8).toByte(), value.toByte())
            )
        }

        fun operatingMode(): ByteArray {
            val status = command(CMD_OP_MODE_CHECK)
            // Lets callers read both status bytes without further checks.
            if (status.size < 2) throw TagCommandException("short status")
            return status
        }

        /**
         * Same bit 4 test as TagLog.logging, but asks the tag each time it is called.
         */
        fun isLogging(): Boolean = operatingMode()[0].toInt() and 0x10 != 0

        fun measure(kind: Int): Int = u16(command(CMD_MEASURE, byteArrayOf(kind.toByte())), 0)
    }

    /** An error answer from the tag, or an operation the tag's state does not allow. */
    private class TagCommandException(message: String) : IOException(message)

    companion object {
        private val OPERATIONS = setOf(0, 4, 5, 7, 8, 26, 27, 28)

        private const val FLAGS: Byte = 0x02
        private const val IC_MAKER: Byte = 0x1D
        private const val RETRIES = 3
        /**
         * Upper bound of one read or write command, see readMemory.
         */
        private const val CHUNK = 240

        private const val CMD_READ_MEMORY = 0xC0
        private const val CMD_WRITE_MEMORY = 0xC1
        private const val CMD_READ_REGISTER = 0xC2
        private const val CMD_WRITE_REGISTER = 0xC3
        private const val CMD_OP_MODE_CHECK = 0xC4
        private const val CMD_MEASURE = 0xC5
        private const val CMD_START_LOGGING = 0xC6
        private const val CMD_STOP_LOGGING = 0xC7
        private const val CMD_LED = 0xC8

        private const val MEASURE_TEMPERATURE = 0
        private const val MEASURE_BATTERY = 1
        private const val MEASURE_FIELD = 2

        private const val B040 = 0xB040
        private const val B054 = 0xB054
        private const val B080 = 0xB080
        private const val B082 = 0xB082
        private const val B094 = 0xB094
        private const val X0110 = 0x0110
        private const val X0114 = 0x0114
        private const val X0140 = 0x0140
        private const val SAMPLES = 0x1000
        private const val C084 = 0xC084
        private const val C085 = 0xC085
        private const val C091 = 0xC091
        private const val C094 = 0xC094
        private const val C098 = 0xC098
        private const val C099 = 0xC099

        private const val PASSWORD = "00000000"

        /** Mode word B040 per measure mode, as UHFTepUtils.uhfStartRTCAsync writes it. */
        private val MODE_WORDS = mapOf(
            2 to byteArrayOf(0x4C, 0xB3.toByte(), 0x29, 0xDA.toByte()),
            3 to byteArrayOf(0xC0.toByte(), 0x3F, 0x29, 0xDA.toByte()),
            6 to byteArrayOf(0xDC.toByte(), 0x23, 0x29, 0xDA.toByte())
        )

        /**
         * Big-endian pair at at and at + 1: 01 2C gives 300.
         */
        private fun u16(bytes: ByteArray, at: Int): Int =
            ((bytes[at].toInt() and 0xFF) shl 8) or (bytes[at + 1].toInt() and 0xFF)

        /** A limit in whole °C as the tag keeps it: 1/4 °C steps, 10-bit two's complement, LE. */
        private fun limitBytes(celsius: Int): ByteArray {
            // Negative values are moved into the 10-bit two's complement range: 25 °C gives 100,
            // written 64 00; -5 °C gives -20 + 1024 = 1004, written EC 03.
            val raw = (celsius * 4 + if (celsius < 0) 1024 else 0) and 0x3FF
            return byteArrayOf(raw.toByte(), (raw shr 8).toByte())
        }

        /**
         * Compressed sample: one byte, two's complement in 1/2 °C (bit 7 sign, bits 6..1 whole
         * degrees, bit 0 = 0.5), e.g. 0x33 -> 25.5, 0xF9 -> -3.5. (UHFTepUtils.upperValue gives
         * the same for negatives except 0xFF, which it reads as -1.5.)
         */
        private fun compressedSample(value: Int): Float = value.toByte() / 2f
    }
}
