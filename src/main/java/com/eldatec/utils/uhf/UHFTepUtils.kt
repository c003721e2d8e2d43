/*
 * Reads logged temperature data from UHF sensor tags and configures their logging, by calling
 * Reader.rrlib and turning the raw memory and register bytes into decoded values. Every tag access
 * goes through a retry wrapper (FD_ReadMemory, FD_ReadReg, FD_OP_Mode_Chk, Fd_WriteMemory,
 * Fd_WriteReg, Fd_StartLogging, the temperature reads) that tries up to ten times and returns
 * Succeed on the first success. uhfRTCReadData reads a mode byte and hands off to biaoZhunMode or
 * compressMode0. Both read settings, thresholds and status, then fetch samples from address 0x1000
 * in 240-byte chunks through readNormalModeData or readCompressModeData. uhfStartRTCAsync checks
 * that the tag is idle, launches its configuration writes concurrently, awaits them in a fixed
 * order and only then starts logging. The object-level size field is set by each reading mode and
 * read back later in the same call, so it always holds the value from the most recent read.
 */
package com.eldatec.utils.uhf

import android.os.SystemClock
import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import com.eldatec.utils.nfc.tools.NFCUtils
import com.eldatec.utils.nfc.utils.TransUtil
import java.util.Collections
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

object UHFTepUtils {
    /**
     * Status code that every reader library result is compared against; the wrappers below pass it
     * through unchanged on success.
     */
    val Succeed = 0
    var X00: Byte = 0
    /**
     * Total sample-area size in bytes, set to the last byte of B054 times 1024 by biaoZhunMode and
     * compressMode0; biaoZhunMode uses it to cap how many bytes readNormalModeData fetches.
     */
    var size: Int = 0
    /**
     * Memory address whose first byte carries the logging-mode bits that uhfRTCReadData inspects.
     */
    var B040: Int = 0xB040
    var B054: Int = 0XB054//测温数据读写地址
    var B094: Int = 0XB094//测温次数读写地址
    var X0110: Int = 0X110//测温间隔和延时读写地址
    var X0140: Int = 0X140//测温开始时间读写地址
    var B080: Int = 0XB080//最大最小地址
    /**
     * Register read while a tag reports it is measuring; the values 000000 and 001000 make both
     * reading modes stop early with status 0.
     */
    var C094: Int = 0XC094
    var B180: Int = 0xB180
    var C09A: Int = 0xC09A
    var C09B: Int = 0xC09B
    var C099: Int = 0xC099
    var C098: Int = 0XC098
    var C084: Int = 0XC084
    /**
     * Register whose first two bytes, read big-endian, give the sample count while logging is
     * still running.
     */
    var C091: Int = 0XC091
    /**
     * Memory address read once logging has finished; its first bytes hold the recorded sample
     * count, which each mode decodes differently.
     */
    var B188: Int = 0XB188
    var C085: Int = 0XC085
    var B082: Int = 0XB082
    var X0114: Int = 0X114

    /**
     * Passed as the byte argument of every Fd_ReadMemory call; -1 as a signed byte has the bit
     * pattern 0xFF.
     */
    var FF: Byte = -1
    /**
     * Sent as the password argument of every reader call in this object; AuthPwd is sent as the
     * extra authorisation argument of memory reads and writes.
     */
    val PassWord: String = "00000000"
    val AuthPwd: String = "00000000"

    /**
     * Returned by the two temperature wrappers after ten failed attempts; the other wrappers
     * return the literal -1, which is the same value.
     */
    var Fail: Int = -1

    /**
     * Blocks the calling thread until the coroutine finishes, so the caller waits through all
     * retries of every tag exchange involved.
     */
    fun uhfSingleTep(epc: String): UHFTep = runBlocking {
        uhfSingleTepAsync(epc)
    }

    /**
     * Blocking entry point like uhfSingleTep; returns whatever string measureVolateAsync produces.
     */
    fun measureVolate(epc: String): String = runBlocking {
        measureVolateAsync(epc)
    }

    /**
     * Decodes a 10-bit temperature word into a string of degrees. Bit 9 is the sign, the rest is
     * two's complement, and the low n bits are the fraction (n is 2 for quarter degrees, 3 for
     * eighth degrees). Example: tempCount 101 with preci 0 gives (101 and 0x1FF) shr 2 = 25, plus
     * 0.25 for bit 0, so "25.25"; 0x3FC gives magnitude 4, shifted to 1, so "-1.0".
     */
    fun GetTemp(tempCount: Int, preci: Int): String {
        var f: Float
        // Masking to ten bits means any higher bits of tempCount are ignored, so callers may pass
        // the raw register word without trimming it.
        var temp = tempCount and 1023  // temperature data extraction
        var n = 0
        var negative = 0

        f = 0f

        // Any preci other than 0 selects eighth-degree resolution, so only 0 gives quarter-degree
        // steps.
        if (preci == 0) {              // data format config information: n=2: 1/4 data, n=3 :1/8 data
            n = 2
        }
        else {
            n = 3
        }

        // Bit 9 of the masked value is the sign; e.g. 0x200 and above are negative.
        if ((temp shr 9) == 0) {    // temperature value positive or negative determine
            negative = 0
        } else {
            negative = 1
        }

        if (negative == 0) {
            // The shift drops the fraction bits to leave whole degrees; the branches below add
            // each fraction bit back as 0.25/0.5 for n=2 or 0.125/0.25/0.5 for n=3.
            f = ((temp and 0x01FF) shr n).toFloat()
            if (n == 2) {
                if ((temp and 0x0001) != 0) {
                    f = f + 0.25f
                }

                if ((temp and 0x0002) != 0) {
                    f = f + 0.5f
                }
            }
            else {
                if ((temp and 0x0001) != 0) {
                    f = f + 0.125f
                }

                if ((temp and 0x0002) != 0) {
                    f = f + 0.250f
                }

                if ((temp and 0x0004) != 0) {
                    f = f + 0.500f
                }
            }
            // Positive values come back in Float.toString form, e.g. "25.0" rather than "25".
            return f.toString()
        }
        else {
            // Takes the magnitude of the negative value (two's complement within the 10 bits).
            temp = ((temp and 0x01FF).inv() and 0x01FF) + 1
            // From here on temp holds the magnitude, so the same fraction logic as the positive
            // branch applies. Example: 0x200 gives 511+1 = 512, shifted by 2 to 128, so "-128.0".
            f = (temp shr n).toFloat()
            if (n == 2) {
                if ((temp and 0x0001) != 0) {
                    f = f + 0.25f
                }

                if ((temp and 0x0002) != 0) {
                    f = f + 0.5f
                }
            }
            else {
                if ((temp and 0x0001) != 0) {
                    f = f + 0.125f
                }

                if ((temp and 0x0002) != 0) {
                    f = f + 0.250f
                }

                if ((temp and 0x0004) != 0) {
                    f = f + 0.500f
                }
            }

            // The sign is added as text in front of the formatted magnitude, which is why f itself
            // is never negative.
            return "-$f"
        }

    }

    /**
     * Picks the decoder for a tag from bits 4..2 of the first byte at B040: "000" goes to
     * compressMode0 and "011" to biaoZhunMode. Example: byte 0x0C is "00001100", and characters
     * 3..5 give "011", so standard mode is used. Any other pattern, a failed read or an exception
     * gives an empty list, so callers must handle an empty result.
     */
    fun uhfRTCReadData(epc: String): MutableList<String> {
        var rtcBytes = ByteArray(4)
        var list: MutableList<String> = mutableListOf()
        try {
            val modeResult = FD_ReadMemory(epc, B040, rtcBytes)
            if (modeResult == Succeed) {
                LogUtil.e("获取测量模式成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                val mode = HexDump.toHexString(rtcBytes)
                // Takes the two hex digits eight to six characters from the end, which is the
                // first of the four bytes read.
                var modeByte = mode.substring(mode.length - 8, mode.length - 6)
                var modeInt = Integer.valueOf(modeByte, 16)
                // Padding to eight digits keeps bit positions fixed, so the substring below always
                // selects bits 4, 3 and 2.
                val modeString = Integer.toBinaryString(modeInt).padStart(8, '0')
                LogUtil.e("mode~~~~~~~~~~~~~~~~~~~~~~~~~~~~$mode")
                LogUtil.e("toBinary~~~~~~~~~~~~~~~~~~~~~~~~~~~~$modeString")
                // The binary string is padded to eight digits, so bits 4..2 are always present.
                if (modeString.length >= 5) {
                    // Characters at indexes 3, 4 and 5 of the 8-digit string; e.g. 0x00 gives
                    // "000".
                    var infoString = modeString.substring(modeString.length - 5, modeString.length - 2)
                    LogUtil.e("modeString~~~~~~~~~~~~~~~~~~~~~~~~~~~~$infoString")
                    if (infoString == "000") {
                        LogUtil.e("压缩模式-0~~~~~~~~~~~~~~~~~~~~")
                        list = compressMode0(epc)
                    } else if (infoString == "011") {
                        LogUtil.e("标准模式~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        list = biaoZhunMode(epc)
                    }
                }

            } else {
                LogUtil.e("1111111111111~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$modeResult")
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e("读取uhfRTCReadData異常:$e")
        }
        return list
    }

    /**
     * Reads a tag logged in standard mode. It returns strings in this order: delay, interval,
     * start time, min threshold, max threshold, status, configured count, real count, lowest
     * sample, highest sample, count below min, count above max, then one value per sample. Each
     * read must succeed before the next one runs, so a failure part-way returns only the fields
     * gathered so far. If the tag reports it is idle, the list ends at status "0".
     */
    fun biaoZhunMode(epc: String): MutableList<String> {
        var list: MutableList<String> = mutableListOf()
        try {
            //读取温度模式数据
            var rtcBytes = ByteArray(4)
            val modeResult = FD_ReadMemory(epc, B054, rtcBytes)
            if (modeResult == Succeed) {
                LogUtil.e("读取测温数据指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                val temperature = HexDump.toHexString(rtcBytes)
                // Only the last byte of B054 is used; e.g. 0x02 gives size 2048 bytes.
                val modeByte = temperature.substring(temperature.length - 2)
                var modeInt = modeByte.toInt(16)
                size = modeInt * 1024//总的数据大小
                //查看测温次数
                rtcBytes = ByteArray(4)
                val counterResult = FD_ReadMemory(epc, B094, rtcBytes)
                if (counterResult == Succeed) {
                    LogUtil.e("查看测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    var toHexString = HexDump.toHexString(rtcBytes)
                    var length = toHexString.length
                    LogUtil.e("查看测温次数的数据 :$toHexString")
                    // The first two bytes of B094 are little-endian: the second byte's digits come
                    // first. Example: bytes 2C 01 give "012C" = 300. uhfStartRTCAsync writes the
                    // count in the same byte order.
                    val testCount = (toHexString.substring(length - 6, length - 4) +
                            toHexString.substring(length - 8, length - 6)).toInt(16)
                    LogUtil.e("测试了几次~~~~~~~~~~~ :$testCount")
                    // Twelve bytes from X0110 give 24 hex digits. The "00" prefix shifts the
                    // string by one byte, so substring(2,6) is bytes 0-1 (delay) and
                    // substring(10,14) is bytes 4-5 (interval), both read big-endian.
                    rtcBytes = ByteArray(12)
                    val intervalDelayResult = FD_ReadMemory(epc, X0110, rtcBytes)
                    if (intervalDelayResult == Succeed) {
                        LogUtil.e("读取测温间隔和延时测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        toHexString = HexDump.toHexString(rtcBytes)
                        length = toHexString.length
                        if (length == 24){
                            toHexString =  "00$toHexString"
                        }
                        LogUtil.e("测温次数的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$toHexString")
                        var value = toHexString.substring(2, 6)
                        var delayTime = (Integer.valueOf(value, 16)).toString()
                        list.add(delayTime)
                        LogUtil.e("延时时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$delayTime")
                        value = toHexString.substring(10, 14)
                        val intervalTime = (Integer.valueOf(value, 16)).toString()
                        list.add(intervalTime)
                        LogUtil.e("测温间隔时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$intervalTime")
                        rtcBytes = ByteArray(4)
                        val measureTimeResult = FD_ReadMemory(epc, X0140, rtcBytes)
                        if (measureTimeResult == Succeed) {
                            LogUtil.e("读测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            var measureTime = HexDump.toHexString(rtcBytes)
                            // The "00" prefix is removed again by substring(2), so the start time
                            // is the four bytes read as a big-endian unsigned number; using a Long
                            // keeps values at or above 0x80000000 positive. Example: "0000012C"
                            // gives "300".
                            if (measureTime.length == 8){
                                measureTime = "00$measureTime"
                            }
                            var parseLong = measureTime.substring(2).toLong(16)
                            val startTime = parseLong.toString()
                            list.add(startTime)
                            LogUtil.e("开始时间 :$startTime")
                            rtcBytes = ByteArray(4)
                            val maxMinValueResult = FD_ReadMemory(epc, B080, rtcBytes)
                            if (maxMinValueResult == Succeed) {
                                LogUtil.e("获取最大最小温度值指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                var maxMin = HexDump.toHexString(rtcBytes)
                                LogUtil.e("获取最大最小温度值成功的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMin")
                                // Bytes 0-1 of B080 give the min threshold and bytes 2-3 the max.
                                // Both decoded values are kept because the sample loop counts the
                                // samples that fall outside them.
                                val temp = maxMin.substring(maxMin.length - 8, maxMin.length - 4)
                                val min = NFCUtils.strLimitModeFromat(true, temp)
                                list.add(min.toString())
                                LogUtil.e("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$min")
                                val max = maxMin.substring(maxMin.length - 4)
                                val maxValue = NFCUtils.strLimitModeFromat(true, max)
                                LogUtil.e("最大温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxValue")
                                list.add(maxValue.toString())
                                //查看状态结果
                                val statusResultBytes = ByteArray(2)
                                val statusResult =
                                    FD_OP_Mode_Chk(epc, 0, statusResultBytes)
                                if (statusResult == Succeed) {
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                    LogUtil.e(
                                        "查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~statusString~~~~~~~~~" + HexDump.toHexString(
                                            statusResultBytes
                                        )
                                    )
                                    val flag1 = (statusResultBytes[0].toInt() and 0x10).toByte()
                                    LogUtil.e("DFSDFDSFDSfdsffdsfdsf~~flag~~~~~~$flag1")

                                    // boolean records whether a sample count was obtained. status
                                    // codes: "0" idle, "1" still measuring, "3" finished, "2"
                                    // finished with a count mismatch (set further down).
                                    var boolean = false
                                    var status = "0"
                                    var realTestCount = 0

                                    if (0x0010.toByte() == flag1) { //表示测量还没完成(测量过程中)
                                        LogUtil.e("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        var bytes = ByteArray(3)
                                        val statusReg = FD_ReadReg(epc, C094, bytes)
                                        if (statusReg == Succeed) {
                                            LogUtil.e("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            val statusRegString: String = HexDump.toHexString(bytes) //c094状态
                                            LogUtil.e("开启RTC测温时.查看当前状态~~~~~~~~~~~~~~~~~~$statusRegString")
                                            // An idle register value here ends the read with just
                                            // the five settings plus status "0", and no samples
                                            // are fetched.
                                            if ("000000" == statusRegString
                                                || "001000" == statusRegString
                                            ) {
                                                status = "0"
                                                list.add(status)
                                                return list
                                            }
                                            bytes = ByteArray(3)
                                            val measureCountRegResult = FD_ReadReg(epc, C091, bytes) //查看C091指令
                                            if (measureCountRegResult == Succeed) {
                                                val measureCountRegStr = HexDump.toHexString(bytes)
                                                LogUtil.e("还处于测量过程中~~~~~~c091Byte~~~$measureCountRegStr")
                                                // The first two bytes of C091 are read big-endian,
                                                // unlike the little-endian counts taken from memory.
                                                realTestCount = measureCountRegStr.substring(0, 4).toInt(16)
                                                LogUtil.e("totalCounter~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$realTestCount")
                                                boolean = true
                                                status = "1"
                                            } else {
                                                LogUtil.e("8888888888888888888888~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureCountRegResult")
                                            }
                                        }
                                    } else {
                                        LogUtil.e("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        //获取到有效多少次数据
                                        status = "3"
                                        val bytes = ByteArray(4)
                                        val measureCounterResult = FD_ReadMemory(
                                            epc,
                                            B188,
                                            bytes
                                        )
                                        if (measureCounterResult == Succeed) {
                                            LogUtil.e("读读测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            val measureCounter = HexDump.toHexString(bytes)
                                            LogUtil.e("读测温次数的数据 :$measureCounter")
                                            val len = measureCounter.length
                                            // Little-endian count from the first two bytes of
                                            // B188, plus one. Example: 09 00 gives 9, so 10
                                            // samples are read. If this read fails, boolean stays
                                            // false and no samples or status are added.
                                            realTestCount = (measureCounter.substring(len - 6, len - 4) +
                                                    measureCounter.substring(len - 8, len - 6)).toInt(16)
                                            realTestCount += 1
                                            boolean = true

                                        } else {
                                            LogUtil.e("99999999999999999999999~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureCounterResult")
                                        }
                                    }

                                    if (boolean) {
                                        LogUtil.e("总的数据大小~~~~~~ :$size")
                                        // Each standard-mode sample takes four bytes, and the read
                                        // is capped at size. Example: 10 samples need 40 bytes,
                                        // which is under 2048, so 40 are read.
                                        val readSize = realTestCount * 4
                                        LogUtil.e("readSize~~~~~~~~~~~~~~ $readSize")
                                        val batch: String?
                                        if (readSize > size) {
                                            LogUtil.e("没有超过规定数据的大小")
                                            batch = readNormalModeData(epc, size)
                                        } else {
                                            LogUtil.e("加载readModeData 方法~~~~~~~~~~~~~~ ")
                                            batch = readNormalModeData(epc, readSize)
                                        }
                                        if (batch != null) {
                                            val measuredValueList:MutableList<Float> = ArrayList()
                                            // Each sample uses the first four hex digits of its
                                            // eight-digit slot, so the loop steps 8. Slots made of
                                            // x placeholders from a failed chunk become -200,
                                            // which marks a missing value in every later step.
                                            var i2 = 0
                                            while (i2 < batch.length) {
                                                val singleData: String = batch.substring(i2, i2 + 4)
                                                i2 += 8
                                                if (singleData != "" && singleData != "xxxx") {
                                                    // strFromat with true divides the raw value by 4,
                                                    // giving quarter-degree steps.
                                                    measuredValueList.add(strFromat(true, singleData))
                                                } else {
                                                    measuredValueList.add(-200f)
                                                }
                                            }
                                            LogUtil.e("list}==>$measuredValueList")
                                            LogUtil.e(" list.size==>${measuredValueList.size}")
                                            if (measuredValueList.size == 0) {
                                                return list
                                            }
                                            // When logging has finished and the real count differs
                                            // from the configured count, status becomes "2" and
                                            // the extra sample added by the +1 above is removed.
                                            // While measuring ("1"), the list is kept as it is.
                                            if(realTestCount != testCount && status != "1") {
                                                status = "2"
                                                if(realTestCount > 1) {
                                                    realTestCount -= 1
                                                    measuredValueList.removeAt(measuredValueList.size - 1)
                                                }
                                            }

                                            // list1 holds only real samples, so the placeholder
                                            // -200 can never become the reported minimum.
                                            val list1: MutableList<Float> = ArrayList()
                                            for (f in measuredValueList) {
                                                if (f != -200f) {
                                                    list1.add(f)
                                                }
                                            }

                                            val high = Collections.max(list1)
                                            val low = Collections.min(list1)
                                            var countHigh = 0
                                            var countLow = 0
                                            val count = measuredValueList.size
                                            // Counts samples above the tag's max threshold and
                                            // below its min threshold; -200 placeholders are
                                            // excluded from both counts.
                                            for (i3 in 0 until count) {
                                                if (measuredValueList[i3] > maxValue
                                                    && measuredValueList[i3] != -200f
                                                ) {
                                                    countHigh++
                                                }
                                                if (measuredValueList[i3] < min
                                                    && measuredValueList[i3] != -200f
                                                ) {
                                                    countLow++
                                                }
                                            }
                                            list.add(status)
                                            list.add(testCount.toString())
                                            list.add(realTestCount.toString())
                                            list.add(low.toString())//最小
                                            list.add(high.toString())//最大
                                            list.add(countLow.toString())//低温
                                            list.add(countHigh.toString())//高温
                                            // Samples are added in Float text form; missing ones
                                            // appear as "-200.0", so consumers must filter that
                                            // value.
                                            val newMeasuredValueList: MutableList<String> = ArrayList()
                                            for (number in measuredValueList) {
                                                val numberString: String = "$number"
                                                newMeasuredValueList.add(numberString)
                                            }
                                            list.addAll(newMeasuredValueList)
                                        }
                                    }
                                } else {
                                    LogUtil.e("777777777777777777777~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$statusResult")

                                }
                            } else {
                                LogUtil.e("666666666666666666~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMinValueResult")
                            }
                        } else {
                            LogUtil.e("555555555555555555~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureTimeResult")
                        }
                    } else {
                        LogUtil.e("4444444444444444444~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$intervalDelayResult")
                    }
                } else {
                    LogUtil.e("3333333333333333333~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$counterResult")
                }
            } else {
                LogUtil.e("2222222222222~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$modeResult")
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e("读取标准模式下的数据解析異常:$e")
        }
        return list
    }

    /**
     * Reads size bytes from 0x1000 as one hex string, in chunks of 240 bytes with a 300 ms pause
     * before each read. Example: size 500 gives two full reads at 0x1000 and 0x10F0 and a 20-byte
     * tail at 0x11E0; size 480 gives exactly two reads and no tail. A failed chunk is replaced by
     * x characters so that later chunks keep their offsets in the string.
     */
    private fun readNormalModeData(epc: String, size: Int): String {
        var batch = ""
        val zheng = size / 240 //整数部分
        val xiao = size % 240 //小数部分
        val sb = StringBuffer()
        var endDataByte: ByteArray
        //// 按 240字节为一组 读取数据
        var readStartTime = 0x1000
        // Below 240 bytes a single read is done, and xiao equals size here.
        if (size < 240) {
            SystemClock.sleep(300)
            endDataByte = ByteArray(xiao)
            val i =
                FD_ReadMemory(epc, 0x1000, endDataByte)
            if (i == Succeed) {
                val s: String = HexDump.toHexString(endDataByte)
                LogUtil.e("标准模式下不超过240,返回成功的数据:$s")
                sb.append(s)
            } else {
                // 读取失败时用 x 占位
                var temString = "xxxxxxxx"
                val dataLog = size / 4
                for (m in 0 until dataLog) {
                    temString = "${temString}xxxxxxxx"
                }
                LogUtil.e("标准模式不超过240,返回失败的数据~~~~~~~~~~~:$temString")
                sb.append(temString)
            }
        } else {
            for (j in 0 until zheng) {
                var temString = ""
                if (j != 0) {
                    readStartTime += 240
                }
                SystemClock.sleep(300)
                // Splits the address into a high byte and a low byte, then parses the joined hex
                // back into the integer that FD_ReadMemory receives.
                val ltype: String =
                    HexDump.integerToHexString(readStartTime shr 8 and 0xFF)
                val rtype: String = HexDump.integerToHexString(readStartTime and 0xFF)
                val totalControlAddress = "$ltype$rtype"
                val modeAddress = totalControlAddress.toInt(16)
                endDataByte = ByteArray(240)
                val ending =
                    FD_ReadMemory(epc, modeAddress, endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e("标准模式-第" + (j + 1) + "组成功返回的数据 :" + startTemp)
                    sb.append(startTemp)
                } else {
                    // 读取失败时用 x 占位
                    val dataLog = 240 / 4
                    for (m in 0 until dataLog) {
                        temString = "${temString}xxxxxxxx"
                    }
                    LogUtil.e("标准模式-第" + (j + 1) + "组失败的数据 :" + temString)
                    sb.append(temString)
                }
            }
            // The tail is read only after at least one full chunk and only when bytes remain; its
            // address is one step past the last full chunk.
            if (zheng != 0 && xiao != 0) {
                var temString = ""
                readStartTime += 240
                val ltype: String =
                    HexDump.integerToHexString(readStartTime shr 8 and 0xFF)
                val rtype: String = HexDump.integerToHexString(readStartTime and 0xFF)
                val totalControlAddress = "$ltype$rtype"
                val modeAddress = totalControlAddress.toInt(16)
                endDataByte = ByteArray(xiao)
                SystemClock.sleep(300)
                val ending = FD_ReadMemory(epc, modeAddress, endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e("标准模式-剩余数据成功的数据 :$startTemp")
                    sb.append(startTemp)
                } else {
                    // 读取失败时用 x 占位
                    val dataLog = xiao / 4
                    for (m in 0 until dataLog) {
                        temString = "${temString}xxxxxxxx"
                    }
                    sb.append(temString)
                    LogUtil.e("标准模式-剩余数据失败的数据 :$temString")
                }
            }
        }
        batch = sb.toString()
        return batch
    }

    /**
     * Reads a tag logged in compressed mode 0, where each sample is one byte. The settings prefix
     * and the output order match biaoZhunMode, but the sample count comes from different bytes of
     * B188 and the status rules differ. The method returns a list only up to the last step that
     * succeeded, and if no sample could be decoded it returns just the settings.
     */
    fun compressMode0(epc: String): MutableList<String> {
        var list: MutableList<String> = mutableListOf()
        try {
            //读取温度模式数据
            var rtcBytes = ByteArray(4)
            val modeResult = FD_ReadMemory(epc, B054, rtcBytes)
            if (modeResult == Succeed) {
                LogUtil.e("读取测温数据指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                val temperature = HexDump.toHexString(rtcBytes)
                val modeByte = temperature.substring(temperature.length - 2)
                val modeInt = Integer.valueOf(modeByte, 16)
                size = modeInt * 1024 //总的数据大小
                //查看测温次数
                rtcBytes = ByteArray(4)

                val counterResult = FD_ReadMemory(epc, B094, rtcBytes)
                if (counterResult == Succeed) {
                    LogUtil.e("查看测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    var getHexMeasureTimes = HexDump.toHexString(rtcBytes)
                    LogUtil.e("查看测温次数的数据 :$getHexMeasureTimes")

                    var len = getHexMeasureTimes.length
                    val toHexString = getHexMeasureTimes
                    val value = (toHexString.substring(len - 6, len - 4) +
                                toHexString.substring(len - 8, len - 6)).toInt(16)
                    // testCount is the configured count (little-endian, as in biaoZhunMode); it is
                    // also the fallback real count if no count register is read.
                    var testCount = value
                    LogUtil.e("测试了几次~~~~~~~~~~~ :$testCount")
                    rtcBytes = ByteArray(12)
                    val intervalDelayResult =
                        FD_ReadMemory(epc, X0110, rtcBytes)
                    if (intervalDelayResult == Succeed) {
                        LogUtil.e("读取测温间隔和延时测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        var toHexString1 = HexDump.toHexString(rtcBytes)
                        len = toHexString1.length
                        if (len == 24) {
                            toHexString1 = "00$toHexString1"
                        }

                        LogUtil.e("测温次数的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$toHexString1")
                        var value = toHexString1.substring(2, 6)
                        var delayTime = (Integer.valueOf(value, 16)).toString()
                        list.add(delayTime)
                        LogUtil.e("延时时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$delayTime")
                        value = toHexString1.substring(10, 14)
                        val intervalTime = (Integer.valueOf(value, 16)).toString()
                        list.add(intervalTime)
                        LogUtil.e("测温间隔时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$intervalTime")
                        rtcBytes = ByteArray(4)
                        val measureTimeResult =
                            FD_ReadMemory(epc, X0140, rtcBytes)
                        if (measureTimeResult == Succeed) {
                            LogUtil.e("读测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            var measureTime = HexDump.toHexString(rtcBytes)
                            if (measureTime.length == 8){
                                measureTime = "00$measureTime"
                            }
                            var parseLong = measureTime.substring(2).toLong(16)
                            val startTime = parseLong.toString()
                            list.add(startTime)
                            LogUtil.e("开始时间 :$startTime")
                            rtcBytes = ByteArray(4)
                            val maxMinValueResult =
                                FD_ReadMemory(epc, B080, rtcBytes)
                            if (maxMinValueResult == Succeed) {
                                LogUtil.e("获取最大最小温度值指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                var maxMin = HexDump.toHexString(rtcBytes)
                                LogUtil.e("获取最大最小温度值成功的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMin")
                                val temp = maxMin.substring(maxMin.length - 8, maxMin.length - 4)
                                val min = NFCUtils.strLimitModeFromat(true, temp)
                                list.add(min.toString())
                                LogUtil.e("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$min")
                                val max = maxMin.substring(maxMin.length - 4)
                                val maxValue = NFCUtils.strLimitModeFromat(true, max)
                                LogUtil.e("最大温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxValue")
                                list.add(maxValue.toString())
                                //查看状态结果
                                val statusResultBytes = ByteArray(2)
                                val statusResult =
                                    FD_OP_Mode_Chk(epc, 0, statusResultBytes)
                                if (statusResult == Succeed) {
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                    LogUtil.e(
                                        "查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~statusString~~~~~~~~~" + HexDump.toHexString(
                                            statusResultBytes
                                        )
                                    )
                                    val flag1 = (statusResultBytes[0].toInt() and 0x10).toByte()
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~intFlag~~~~~~$flag1")

                                    var boolean = false
                                    var status = "0"
                                    var resultStatus = "0"
                                    // 读取失败时总次数沿用测温次数
                                    var realTestCount = testCount
                                    var currentCount = 0

                                    // Same idle check as in standard mode: an idle C094 value
                                    // returns the settings plus status "0".
                                    if (0x0010.toByte() == flag1) { //表示测量还没完成(测量过程中)
                                        LogUtil.e("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        var bytes = ByteArray(3)
                                        val statusReg = FD_ReadReg(epc, C094, bytes)
                                        if (statusReg == Succeed) {
                                            LogUtil.e("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            val statusRegString: String =
                                                HexDump.toHexString(bytes) //c094状态
                                            LogUtil.e("开启RTC测温时.查看当前状态~~~~~~~~~~~~~~~~~~$statusRegString")
                                            if ("000000" == statusRegString
                                                || "001000" == statusRegString
                                            ) {
                                                status = "0"
                                                list.add(status)
                                                return list
                                            }
                                            bytes =
                                                ByteArray(3)
                                            val measureCountRegResult =
                                                FD_ReadReg(epc, C091, bytes) //查看C091指令
                                            if (measureCountRegResult == Succeed) {
                                                val measureCountRegStr =
                                                    HexDump.toHexString(bytes)
                                                LogUtil.e("还处于测量过程中~~~~~~c091Byte~~~$measureCountRegStr")

                                                // While measuring, the big-endian count from C091 is
                                                // both the real count and the number of samples to
                                                // fetch.
                                                realTestCount =
                                                    measureCountRegStr.substring(0, 4).toInt(16)
                                                LogUtil.e("totalCounter~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$realTestCount")
                                                currentCount = realTestCount
                                                boolean = true
                                                status = "1"
                                            } else {
                                                LogUtil.e("8888888888888888888888~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureCountRegResult")
                                            }
                                        }
                                    } else {
                                        LogUtil.e("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        //获取到有效多少次数据
                                        val bytes = ByteArray(4)
                                        val measureCounterResult = FD_ReadMemory(epc, B188, bytes)
                                        if (measureCounterResult == Succeed) {
                                            LogUtil.e("读读测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            val measureCounter = HexDump.toHexString(bytes)
                                            LogUtil.e("读测温次数的数据 :$measureCounter")
                                            len = measureCounter.length
                                            // The finished count is the little-endian 16-bit value
                                            // in the first two bytes times 4, plus the third byte.
                                            // Example: 02 00 03 gives 2*4+3 = 11.
                                            val value9: Int = (Integer.valueOf(
                                                measureCounter.substring(
                                                    len - 6,
                                                    len - 4
                                                )
                                                    + measureCounter.substring(
                                                        len - 8,
                                                        len - 6
                                                    ), 16
                                            )) * 4
                                            val value10: Int =  Integer.valueOf(
                                                measureCounter.substring(
                                                    len - 4,
                                                    len - 2
                                                ), 16
                                            )
                                            realTestCount = value9 + value10
                                            currentCount = realTestCount
                                            // Exactly one short of the configured count is treated
                                            // as complete (status "3"), and one more sample is
                                            // fetched; any other difference gives "2". Example:
                                            // configured 12, real 11, so 12 samples are read.
                                            val diffValue = testCount - realTestCount
                                            if (diffValue == 1) {
                                                status = "3"
                                                currentCount = realTestCount + 1
                                            } else {
                                                status = "2"
                                            }
                                            boolean = true
                                        } else {
                                            LogUtil.e("99999999999999999999999~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureCounterResult")
                                        }
                                    }
                                    LogUtil.e("总的数据大小~~~~~~ :$size")
                                    LogUtil.e("currentCount~~~~~~ :$currentCount")
                                    LogUtil.e("totalCounter~~~~~~ :$realTestCount")
                                    if (boolean) {
                                        // readCompressModeData rounds reads up to four bytes, so
                                        // the result is cut to two hex digits per sample. Example:
                                        // 10 samples read 12 bytes (24 digits), trimmed to 20.
                                        var data = readCompressModeData(epc, currentCount)
                                        LogUtil.e("为截取之前的数据~~~ " + data.length)
                                        data = data.substring(0, currentCount * 2)
                                        LogUtil.e("allCount~~~~~~ :$testCount")
                                        LogUtil.e("currentCount~~~~~~ :$currentCount")
                                        LogUtil.e("tempData 方法~~~~~~~~~~~~~~ $data")
                                        LogUtil.e("tempData.length 方法~~~~~~~~~~~~~~ ${data.length}")

                                        val measuredValueList:MutableList<Float> = ArrayList()
                                        var i1 = 0
                                        while (i1 < data.length) {
                                            // Each byte splits into a sign bit, six integer bits
                                            // and a half-degree bit. Example: 0x33 is 0 011001 1,
                                            // giving 25 + 0.5 = 25.5. A byte whose binary form is
                                            // not eight characters long is skipped without a
                                            // placeholder.
                                            var endData: String = data.substring(i1, i1 + 2)
                                            i1 += 2
                                            if (endData != "" && endData != "xx") {
                                                //十六进制转换为二进制
                                                val hex2Data = NFCUtils.hex2bin(endData)
                                                if (hex2Data.length == 8) {
                                                    val lType = hex2Data.substring(
                                                        hex2Data.length - 8,
                                                        hex2Data.length - 7
                                                    )
                                                    val theZero = hex2Data.substring(
                                                        hex2Data.length - 7,
                                                        hex2Data.length - 1
                                                    )
                                                    var theFloat = hex2Data.substring(hex2Data.length - 1)
                                                    val zeroValue = theZero.toInt(2)
                                                    val floatValue = theFloat.toFloat() * 0.5
                                                    var result = (zeroValue + floatValue).toString()
                                                    // With the sign bit set, the value is recomputed by
                                                    // upperValue as a negative half-degree number, and
                                                    // the positive result above is discarded.
                                                    if (lType != "0") {
                                                        val positiveValue = endData;
                                                        result = upperValue(positiveValue)
                                                    }
                                                    measuredValueList.add(result.toFloat())
                                                }
                                            } else {
                                                measuredValueList.add(-200f)
                                            }
                                        }
                                        if (measuredValueList.size != 0) {
                                            val list1: MutableList<Float> = ArrayList()

                                            for (f in measuredValueList) {
                                                if (f != -200f) {
                                                    list1.add(f)
                                                }
                                            }
                                            // Inside this block measuredValueList is never empty,
                                            // so resultStatus always copies status here.
                                            if (measuredValueList.size != 0 || "0" == delayTime) {
                                                resultStatus = status
                                            }
                                            // Unlike biaoZhunMode, an all-placeholder result
                                            // reports 0 for both the lowest and the highest sample
                                            // instead of calling max and min on an empty list.
                                            val high = if (list1.size > 0) Collections.max(list1) else 0f
                                            val low = if (list1.size > 0) Collections.min(list1) else 0f
                                            var countHigh = 0
                                            var countLow = 0
                                            val count = measuredValueList.size
                                            for (i3 in 0 until count) {
                                                if (measuredValueList[i3] > maxValue
                                                    && measuredValueList[i3] != -200f
                                                ) {
                                                    countHigh++
                                                }
                                                if (measuredValueList[i3] < min
                                                    && measuredValueList[i3] != -200f
                                                ) {
                                                    countLow++
                                                }
                                            }
                                            LogUtil.e("数据大小:${measuredValueList.size}")
                                            LogUtil.e("具体数据:$measuredValueList")
                                            list.add(resultStatus)
                                            list.add(testCount.toString()) //总的
                                            list.add(currentCount.toString())
                                            list.add(low.toString())
                                            list.add(high.toString())
                                            list.add(countLow.toString()) //低温
                                            list.add(countHigh.toString()) //高温
                                            val newMeasuredValueList: MutableList<String> = ArrayList()
                                            for (number in measuredValueList) {
                                                val numberString: String = "$number"
                                                newMeasuredValueList.add(numberString)
                                            }
                                            list.addAll(newMeasuredValueList)
                                            return list
                                        }
                                    }
                                } else {
                                    LogUtil.e("777777777777777777777~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$statusResult")
                                }
                            } else {
                                LogUtil.e("666666666666666666~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMinValueResult")
                            }
                        } else {
                            LogUtil.e("555555555555555555~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$measureTimeResult")
                        }
                    } else {
                        LogUtil.e("4444444444444444444~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$intervalDelayResult")
                    }
                } else {
                    LogUtil.e("3333333333333333333~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$counterResult")
                }
            } else {
                LogUtil.e("2222222222222~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$modeResult")
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e("压缩模式 -0 下数据解析下的数据解析異常:$e")
        }
        return list;
    }

    /**
     * Reads comressTestCount one-byte samples from 0x1000 as a hex string. Above 240 it uses full
     * 240-byte chunks plus a tail rounded up to a multiple of four; otherwise it does one read
     * rounded up the same way. Example: 250 gives 240 bytes at 0x1000 and 12 at 0x10F0; 10 gives
     * one 12-byte read. Exactly 240 takes the single-read branch. Failed reads become "xx" per
     * byte.
     */
    private fun readCompressModeData(epc: String, comressTestCount: Int): String {
        var batch: String
        val sb1 = StringBuffer()
        var readTempAddress = 0x1000
        //// 按 240字节为一组 读取数据
        if (comressTestCount > 240) {
            val zheng = comressTestCount / 240 //整数部分
            val xiao = comressTestCount % 240 //小数部分
            val len = xiao / 4
            val len2 = xiao % 4
            // 剩余部分按 4 字节对齐
            var i3 = xiao
            if (len2 != 0) {
                // Rounds the tail up to four bytes; e.g. xiao 10 has remainder 2, so 12 bytes are
                // read. The extra bytes are removed later by the caller's trim.
                i3 = 4 - len2 + xiao
            }
            var endDataByte: ByteArray
            for (j in 0 until zheng) {
                SystemClock.sleep(300)
                var temString = ""
                if (j != 0) {
                    readTempAddress += 240
                }
                val lType: String =
                    HexDump.integerToHexString(readTempAddress shr 8 and 0xFF)
                val rType: String = HexDump.integerToHexString(readTempAddress and 0xFF)
                val totalControlAddress = "$lType$rType"
                val modeAddress = totalControlAddress.toInt(16)

                endDataByte = ByteArray(240)
                val ending =
                    FD_ReadMemory(epc, modeAddress, endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e("压缩模式-数据起始地址" + modeAddress + "----- 第" + (j + 1) + "组数据返回成功:" + startTemp)
                    sb1.append(startTemp)
                } else {
                    // 读取失败时用 x 占位
                    val dataLog = 240 / 4
                    for (k in 0 until dataLog) {
                        temString = "${temString}xxxxxxxx"
                    }
                    sb1.append(temString)
                    LogUtil.e("压缩模式-第" + (j + 1) + "组数据返回失败:" + temString)
                }
            }

            LogUtil.e("zheng :$zheng")
            LogUtil.e("xiao :$xiao")
            LogUtil.e("i3 :$i3")
            if (xiao != 0) {
                var temString = ""
                readTempAddress += 240
                val lType: String =
                    HexDump.integerToHexString(readTempAddress shr 8 and 0xFF)
                val rType: String = HexDump.integerToHexString(readTempAddress and 0xFF)
                val modeAddress = "$lType$rType"
                endDataByte = ByteArray(i3)
                SystemClock.sleep(300)
                val ending =
                    FD_ReadMemory(epc, modeAddress.toInt(16), endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e(
                        "压缩模式-最后数据起始地址" + modeAddress.toInt(16) + "----" + "第" + (zheng + 1) + "组数据返回成功:" + startTemp
                    )
                    sb1.append(startTemp)
                } else {
                    // 读取失败时用 x 占位
                    for (k in 0 until xiao) {
                        temString = "${temString}xx"
                    }
                    sb1.append(temString)
                    LogUtil.e("压缩模式-第" + (zheng + 1) + "组数据返回失败:" + temString + ":")
                }
            }
        } else {
            val zheng = comressTestCount / 4
            val xiao = comressTestCount % 4
            SystemClock.sleep(300)
            var temString = ""
            if (xiao == 0) {
                val endDataByte = ByteArray(comressTestCount)
                val ending =
                    FD_ReadMemory(epc, readTempAddress, endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e("压缩模式-数据不超过240,返回成功的数据:$startTemp")
                    sb1.append(startTemp)
                } else {
                    // 读取失败时用 x 占位
                    for (j in 0 until comressTestCount) {
                        temString = "${temString}xx"
                    }
                    LogUtil.e("压缩模式-数据不超过240,返回失败的状态:$temString")
                    sb1.append(temString)
                }
            } else {
                // Rounds up to whole four-byte groups; e.g. 10 samples gives zheng 2, so 12 bytes.
                val endDataByte = ByteArray((zheng + 1) * 4)
                val ending =
                    FD_ReadMemory(epc, readTempAddress, endDataByte)
                if (ending == Succeed) {
                    val startTemp: String = HexDump.toHexString(endDataByte)
                    LogUtil.e("数据不超过240,返回成功的数据~~~~~~~~~~~ : :$startTemp")
                    sb1.append(startTemp)
                } else {
                    // 读取失败时每个字节用 xx 占位
                    val dataLog = zheng + 1
                    for (j in 0 until dataLog * 4) {
                        temString = "${temString}xx"
                    }
                    LogUtil.e("数据不超过240,返回失败的状态:$temString")
                    sb1.append(temString)
                }
            }
        }
        batch = sb1.toString()
        return  batch
    }

    //变为负数的方法
    fun upperValue(str:String): String {
        // Turns a negative compressed sample byte into text by taking 256 minus its value in
        // half-degree units, then splitting off the last bit as ".5". Example: "FE" gives
        // 255-254+1 = 2, binary "10", so "-1"; "FF" gives 1, so "-0.5"; "FD" gives 3, binary "11",
        // so "-1.5".
        val decimalNumber = str.toInt(16)
        val endHex = 255 - decimalNumber
        val binaryResult = endHex and 0x3FF
        val binary = binaryResult + 1
        val result = Integer.toBinaryString(binary)
        var resultString:String
        // Every bit except the last is the whole-degree part; a single-digit result has no whole
        // part, so it yields "0.5" or "0".
        if (result.length > 1) {
            val resultTemp:String = result.substring(0, result.length - 1)
            val resultTemp1 = result.substring(result.length - 1, result.length)
            if (resultTemp1 != "0") {
                var resultVal = resultTemp.toInt(2)
                resultString = resultVal.toString() + ".5"
            } else {
                var resultVal = resultTemp.toInt(2)
                resultString = resultVal.toString()
            }
        } else {
            if (result != "0") {
                var resultVal = 0
                resultString = resultVal.toString() + ".5"
            } else {
                var resultVal = result.toInt(2)
                resultString = resultVal.toString()
            }
        }
        return "-$resultString"
    }

    /**
     * Blocking wrapper around uhfStartRTCAsync, which holds the calling thread through the status
     * check, all configuration writes and the start command.
     */
    fun uhfStartRTC(
        epc: String,
        mode: Int,
        delay: Int,
        interval: Int,
        counter: Int,
        lowwer: Int,
        upper: Int
    ): UHFTep = runBlocking {
        uhfStartRTCAsync(epc, mode, delay, interval, counter, lowwer, upper)
    }

    /**
     * 读一次温度值
     */
    fun FD_GetTemperature(epc:String, byte:ByteArray):Int{
        // Up to ten attempts; byte is filled by the library on success. Returns Succeed on the
        // first success and Fail otherwise. The flag arguments differ from FD_GetTemperatureVolate
        // only in the first two positions.
        repeat(10){
            val getTemperature: Int = Reader.rrlib.Fd_GetTemperature(
                epc,
                0,
                1,
                0,
                0,
                0,
                PassWord,
                byte
            )
            if (getTemperature == Succeed)
                return getTemperature
        }
        return Fail
    }

    /**
     * 读一次电压+温度
     */
    fun FD_GetTemperatureVolate(epc:String, byte:ByteArray):Int{
        // Same retry scheme as FD_GetTemperature, with the first two flags swapped.
        repeat(10){
            val getTemperatureVoltage: Int = Reader.rrlib.Fd_GetTemperature(
                epc, 1,
                0,
                0,
                0,
                0,
                PassWord,
                byte
            )
            if (getTemperatureVoltage == Succeed)
                return getTemperatureVoltage
        }
        return Fail
    }

    /**
     * Blocking wrapper; the result comes from the Fd_StopLogging extension that
     * Fd_StopLoggingAsync calls, not from Fd_StopCommand below.
     */
    fun Fd_StopLogging(epc: String): UHFTep = runBlocking {
        Fd_StopLoggingAsync(epc)
    }

    /**
     * Sends the stop command up to ten times. The returned UHFTep carries the epc and isSucceed,
     * with msg never set. The password is passed for both password arguments.
     */
    fun Fd_StopCommand(epc: String): UHFTep {
        var tep = UHFTep()
        tep.epc = epc
        tep.isSucceed = false
        repeat(10){
            var stopCommand = Reader.rrlib.Fd_StopLogging(
                epc,
                PassWord,
                PassWord
            )
            if (stopCommand == Succeed){
                tep.isSucceed = true
                return tep
            }
        }
        return tep
    }

    /**
     * 读取RTC某个地址的数据
     */
    fun FD_ReadMemory(epc: String, readStartTime:Int, byte:ByteArray ):Int{
        // 读取长度按 4 字节对齐
        var longData = byte.size
        // Example: a 6-byte buffer asks the tag for 8 bytes, while 240 stays 240. Callers in this
        // object never pass more than 240 bytes.
        if (longData % 4 != 0){
            longData += 4 - (longData % 4)
        }
        repeat(10){
            LogUtil.e("循环的次数~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$it")
            // longData.toByte() turns 240 into -16, which has the bit pattern 0xF0, so the length
            // fits the byte argument unchanged. The buffer keeps its requested size, and any
            // exception from the library ends the loop and reaches the caller.
            val reIDControl: Int = Reader.rrlib.Fd_ReadMemory(
                epc,
                readStartTime,
                longData.toByte(),
                PassWord,
                FF,
                AuthPwd,
                byte
            )
            if (reIDControl == Succeed){
                return Succeed
            }
        }
        return -1
    }
    /**
     * 读取寄存器
     */
    fun FD_ReadReg(epc: String, readStartTime:Int, byte:ByteArray):Int {
        // Up to ten attempts; the last library result is discarded and -1 is returned if none
        // succeeds.
        var reIDControl = 0
        repeat(10) {
            reIDControl =
                Reader.rrlib.Fd_ReadReg(epc, readStartTime, PassWord, byte)
            if (reIDControl == Succeed){
                return Succeed
            }
        }
        return -1
    }
    //查看状态结果
    fun FD_OP_Mode_Chk(epc: String, refreshCfg:Int, modeStatus:ByteArray):Int {
        // refreshCfg is narrowed to a byte; every caller in this object passes 0. modeStatus
        // receives the state bytes, whose 0x10 bit means the tag is logging.
        var reIDControl:Int
        repeat(10){
            reIDControl = Reader.rrlib.Fd_OP_Mode_Chk(
                epc,
                refreshCfg.toByte(),
                PassWord,
                modeStatus
            )
            if (reIDControl == Succeed){
                return Succeed
            }
        }
        return -1
    }
    /**
     * 写值
     */
    fun Fd_WriteMemory(epc: String, readStartTime:Int, byte:ByteArray):Int {
        var reIDControl:Int
        repeat(10){
            // Writes pass X00 where reads pass FF in the same argument position.
            reIDControl = Reader.rrlib.Fd_WriteMemory(
                    epc,
                    readStartTime,
                    byte,
                    PassWord,
                    X00,
                    AuthPwd
                )
            if (reIDControl == Succeed){
                return Succeed
            }
        }
        return -1
    }
    /**
     * 写值
     */
    fun Fd_WriteReg(epc: String, readStartTime:Int, byte:ByteArray):Int {
        // Same ten-attempt scheme as Fd_WriteMemory, without the extra byte and authorisation
        // arguments.
        var reIDControl:Int
        repeat(10){
            reIDControl = Reader.rrlib.Fd_WriteReg(
                    epc,
                    readStartTime,
                    byte,
                    PassWord
                )
            if (reIDControl == Succeed){
                return Succeed
            }
        }
        return -1
    }
    /**
     * 开始测温
     */
    fun Fd_StartLogging(epc: String, delay:Int, interval:Int): Int {
        // Up to ten attempts of the start command with the given delay and interval; returns
        // Succeed or -1.
        var startCommandResult: Int
        repeat(10){
            startCommandResult = Reader.rrlib.Fd_StartLogging(
                epc,
                delay,
                interval,
                PassWord
            )
            if (startCommandResult == Succeed)
                return Succeed
        }
        return -1
    }

    /**
     * 字符转浮点
     */
    fun strFromat(standard: Boolean, str: String): Float {
        // Decodes a four-digit little-endian sample into degrees. The bytes are swapped, the sign
        // is taken from the high byte, and the value is divided by 4 (standard) or 8. Example:
        // "6400" becomes 0x0064 = 100, which is positive, so 25.0. "FC03" becomes 0x03FC, where
        // '3' is not below '2', so -((65535-1020) and 1023)-1 = -4, giving -1.0.
        var f: Float
        val str1 = str.substring(str.length - 4, str.length - 2)
        val str2 = str.substring(str.length - 2)
        val str3 = str2 + str1
        val binaryString: String = TransUtil.hexStringToBinary(str3)
        // Through the TransUtil conversions, the positive path keeps only the low nine bits of the
        // swapped value.
        var str4 = binaryString.substring(binaryString.length - 10)
        str4 = str4.substring(1)
        val hexString: String = TransUtil.binaryString2hexString("0000000$str4")
        val toCharArray = str2.toCharArray()
        if (standard) {
            f = 4.0f
        } else {
            f = 8.0f
        }
        // Char codes are compared, so any second digit from '2' to '9' or any hex letter selects
        // the negative path.
        val v = if (toCharArray[1].code >= '2'.code) (-((65535 - str3.toInt(16)) and 1023) - 1) else hexString.toInt(
            16
        )
        return v / f
    }

    /**
     * Maps a numeric reader status code to a Chinese message; any code not listed, including
     * Succeed, returns an empty string.
     */
    fun errorCodeCommand(command:Int):String {
        var error = ""
        when(command){
            251 -> error = "无电子标签可操作"
            1 -> error = "未询查到电子标签"
            5 -> error = "访问密码错误"
            9 ->
                error = "销毁密码错误"
            255 ->//FF
                error = "参数错误"
            254 ->//FE
                error = "不合法的命令"
            253 ->//FD
                error = "命令长度错误"
            252 ->//FC
                error = "电子标签返回错误代码"
            250 ->//FA
                error = "有电子标签,但通信不畅,无法操作"
            249 ->//F9
                error = "命令执行出错"
            248 ->//F8
                error = "天线检测错误"
            12 ->//c
                error = "对该命令,访问密码不能为0"
            10 ->//a
                error = "销毁密码不能为全0"
            13 ->//d
                error = "电子标签已经被设置了读保护,不能再次设置"
            14 ->//e
                error = "电子标签没有被设置读保护,不需要解锁"
            16 ->
                error = "有字节空间被锁定,写入失败"

            17 ->
                error = "不能锁定"
            18 ->
                error = "已经锁定，不能再次锁定"
            19 ->
                error = "参数保存失败,但设置的值在读写模块断电前有效"
            20 ->
                error = "无法调整"
            48 ->//30
                error = "通讯错误"
            11 ->//b
                error = "电子标签不支持该命令"
        }
        return error
    }


    /**
     * 开启uhf标签测温
     * @param epc String   
     * @param mode Int   测温模式
     * @param delay Int   首次测温的延迟
     * @param interval Int   持续测温的间隔
     * @param counter Int  测量次数
     * @param lowwer Int  阈值下限
     * @param upper Int   阈值上限
     */
    suspend fun uhfStartRTCAsync(epc: String,
                                 mode: Int,
                                 delay: Int,
                                 interval: Int,
                                 counter: Int,
                                 lowwer: Int,
                                 upper: Int): UHFTep = coroutineScope {
        // The result starts as failed, and each early return below sets msg before handing it
        // back.
        val uhfTep = UHFTep().apply {
            this.epc = epc
            isSucceed = false
        }
        //先查看一下开启测温的标签是否还处于测温中
        var deStuByte = ByteArray(2)
        // Awaiting at once means the status check finishes before any configuration write is
        // launched.
        val deStu = async {
            checkFdOpMode(epc, deStuByte)
        }.await()
        if (deStu != Succeed) {
            uhfTep.msg = "查看状态结果失败"
            return@coroutineScope uhfTep
        }
        // Bit 0x10 of the first state byte means logging is running, in which case the tag is left
        // unchanged.
        val deStuFlag = (deStuByte[0].toInt() and 0x10).toByte()
        LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~flag~~~~~~$deStuFlag")
        if (deStuFlag == 0x10.toByte()) {
            //                还处于测量过程中
            LogUtil.e("还处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            uhfTep.msg = "此标签已开启测温"
            return@coroutineScope uhfTep
        }
        LogUtil.e("当前处于非测温流程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        //根据测温模式来定 b2005 DA 29
        var b2005Byte = ByteArray(4)
        // Bytes 2 and 3 are fixed; bytes 0 and 1 depend on mode. Any mode other than 2, 3 or 6
        // leaves them zero.
        b2005Byte[3] = 0xda.toByte()
        b2005Byte[2] = 0x29
        when (mode) {
            2 -> {
                b2005Byte[0] = 0x4c.toByte()
                b2005Byte[1] = 0xb3.toByte()
            }
            3 -> {
                b2005Byte[0] = 0xc0.toByte()
                b2005Byte[1] = 0x3f.toByte()
            }
            6 -> {
                b2005Byte[0] = 0xdc.toByte()
                b2005Byte[1] = 0x23
            }
        }
        val b2005 = async {
            // The function's result is invoked with this coroutine scope; the write starts now and
            // its result is awaited later.
            UhfModeMemoryWrite(epc, b2005Byte)(this)
        }
        //c084 划卡 上电 后首次测温的延迟
        var c084Byte = ByteArray(2)
        // The delay and interval registers take the high byte first.
        c084Byte[0] = ((delay shr 8) and 0xFF).toByte()
        c084Byte[1] = (delay and 0xFF).toByte()
        val c084 = async {
            writeC084Reg(epc, c084Byte)
        }
        //c085 划卡 上电 后测温的间隔
        var c085Byte = ByteArray(2)
        c085Byte[0] = ((interval shr 8) and 0xFF).toByte()
        c085Byte[1] = (interval and 0xFF).toByte()
        val c085 = async {
            writeC085Reg(epc, c085Byte)
        }
        //测量次数 B984
        var b984Byte = ByteArray(4)
        // The count is stored low byte first, the order biaoZhunMode and compressMode0 use to read
        // B094. Example: 300 gives 2C 01.
        b984Byte[0] = (counter and 0xFF).toByte()
        b984Byte[1] = ((counter shr 8) and 0xFF).toByte()
        b984Byte[2] = 0.toByte()
        b984Byte[3] = 0.toByte()
        val b984 = async {
            writeB094Memory(epc, b984Byte)
        }
        //最低、最高温度配置共用同一组数据
        var tepRegByte = ByteArray(2)
        // Both threshold-configuration writes get this same fixed two-byte value.
        tepRegByte[0] = 0x01.toByte()
        tepRegByte[1] = 0x90.toByte()
        val c098 = async {
            writeConfigMinTepReg(epc, tepRegByte)
        }
        val c099 = async {
            writeConfigMaxTepReg(epc, tepRegByte)
        }
        //设置标签内检测器的阈值下限 B080
        var b080Byte = ByteArray(4)
        b080Byte[2] = 0x00
        b080Byte[3] = 0x00

        // Thresholds are stored as 10-bit two's complement quarter degrees, low byte first.
        // Example: lowwer -10 gives -40+1024 = 984 = 0x3D8, so bytes D8 03; GetTemp turns 984 back
        // into "-10.0". upper 40 gives 160, so A0 00.
        if (lowwer < 0) {
            b080Byte[0] = ((lowwer * 4 + 1024) and 0xFF).toByte()
            b080Byte[1] = (((lowwer * 4 + 1024) shr 8) and 0xFF).toByte()
        } else {
            b080Byte[0] = ((lowwer * 4) and 0xFF).toByte()
            b080Byte[1] = (((lowwer * 4) shr 8) and 0xFF).toByte()
        }
        val b080 = async {
            writeB080Memory(epc, b080Byte)
        }

        //设置标签内检测器的阈值上限 B082
        var b082Byte = ByteArray(4)
        b082Byte[2] = 0x00
        b082Byte[3] = 0x00
        if (upper < 0) {
            b082Byte[0] = ((upper * 4 + 1024) and 0xFF).toByte()
            b082Byte[1] = (((upper * 4 + 1024) shr 8) and 0xFF).toByte()
        } else {
            b082Byte[0] = ((upper * 4) and 0xFF).toByte()
            b082Byte[1] = (((upper * 4) shr 8) and 0xFF).toByte()

        }
        val b082 = async {
            writeB082Memory(epc, b082Byte)
        }
        //写入首次测量的延迟
        var b987Byte = ByteArray(4)
        // The delay copy in memory uses the same high-byte-first order as the C084 register.
        b987Byte[0] = ((delay shr 8) and 0xFF).toByte()
        b987Byte[1] = (delay and 0xFF).toByte()
        b987Byte[2] = 0.toByte()
        b987Byte[3] = 0.toByte()
        val b987N = async {
            UhfWriteDelayMemory(epc, b987Byte)(this)
        }
        //写入两次测量的间隔
        var b989Byte = ByteArray(4)
        b989Byte[0] = ((interval shr 8) and 0xFF).toByte()
        b989Byte[1] = (interval and 0xFF).toByte()
        b989Byte[2] = 0.toByte()
        b989Byte[3] = 0.toByte()
        val b989N = async {
            UhfWriteIntervalMemory(epc, b989Byte)(this)
        }
        //时钟的同步
        val b852ByteD = (System.currentTimeMillis() / 1000)
        val b852Hex = String.format("%08x", b852ByteD)
        val b852Byte = TransUtil.hexToByte(b852Hex)
        var b852Array = ByteArray(4)
        b852Array[0] = b852Byte[0]
        b852Array[1] = b852Byte[1]
        b852Array[2] = b852Byte[2]
        b852Array[3] = b852Byte[3]
        val b852 = async {
            UhfTimeWriteMemory(epc, b852Array)(this)
        }
        //模式
        if (b2005.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //划卡上电后首次测量时间
        if (c084.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //划卡上电后每次测量的间隔
        if (c085.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //测量次数
        if (b984.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        if (c098.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        if (c099.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //设置标签内检测器的阈值下限 B080
        if (b080.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //设置标签内检测器的阈值上限 B082
        if (b082.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //首次测量的延迟
        if (b987N.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //测量间隔
        if (b989N.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //时钟
        if (b852.await() != Succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        // Logging starts only after all eleven writes have reported success.
        val conBuff = async {
            UhfStartLogging(epc, delay, interval)(this)
        }
        // msg is set on both outcomes, and isSucceed becomes true only when the start command
        // succeeds.
        if (conBuff.await() == Succeed) {
            uhfTep.msg = "测温开启成功"
            uhfTep.isSucceed = true
        } else {
            uhfTep.msg = "测温开启失败"
        }
        return@coroutineScope uhfTep
    }

    /**
     * 读取单次温度与电压,由 uhfSingleTep 阻塞调用
     */
    suspend fun uhfSingleTepAsync(epc: String): UHFTep = coroutineScope { readSingleTep(epc) }

    /**
     * 测量电压,由 measureVolate 阻塞调用;显式的 this 指向协程作用域,调用 MeasureVolate.kt 的扩展函数
     */
    suspend fun measureVolateAsync(epc: String): String = coroutineScope { this.measureVolate(epc) }

    /**
     * 结束记录,由 Fd_StopLogging 阻塞调用;显式的 this 指向协程作用域,调用 FdStopLogging.kt 的扩展函数
     */
    suspend fun Fd_StopLoggingAsync(epc: String): UHFTep = coroutineScope { this.Fd_StopLogging(epc) }
}
