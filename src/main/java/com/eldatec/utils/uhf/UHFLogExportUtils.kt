/*
 * Reads a temperature log from a UHF tag through UHFTepUtils and turns it into a multi-line text
 * report, writing most of the same lines to LogUtil as it goes. uhfRTCReadData reads the mode byte
 * at B040 and passes the tag's EPC to compressMode0 or biaoZhunMode, appending that reader's
 * report after a timestamp header. Both mode readers follow the same chain of reads: data size,
 * configured count, delay and interval, start time, temperature limits, run state, and then the
 * logged readings from 0x1000 in 240-byte chunks, with a 300 ms pause before each chunk read. Each
 * step in the chain runs only if the one before returned Succeed, so a failed read stops the
 * report at the last success line. The object field size is shared by both mode readers, and each
 * one overwrites it before reading it.
 */
package com.eldatec.utils.uhf

import android.os.SystemClock
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import com.eldatec.utils.nfc.tools.NFCUtils
import java.util.Collections

/**
 * Apart from size, the object keeps no state between calls. Each method takes the EPC string of
 * the tag and returns report text, and an Exception inside any of them is caught and logged rather
 * than passed to the caller.
 */
object UHFLogExportUtils {


    /**
     * Log area size in bytes. Both mode readers set it to the last byte read from B054 times 1024,
     * so a last byte of 0x08 gives 8192. Only biaoZhunMode uses it, to cap how many bytes it
     * reads; compressMode0 only logs it. It holds the value from whichever reader ran last.
     */
    var size=0
    /**
     * Status that FD_ReadMemory, FD_ReadReg and FD_OP_Mode_Chk return on success; every other
     * value is treated as a failure of that step.
     */
    val Succeed = 0
    /**
     * These addresses are var, so reassigning one at runtime changes every later read in both mode
     * readers. Each is passed directly as the address argument of FD_ReadMemory.
     */
    var B040 = 0xb040 // 测量模式的地址
    var B054 = 0xb054 // 数据大小的地址
    var B094 = 0xb094 // 测温次数的地址
    var X0110 = 0x0110 // 测温间隔和延时时间的地址
    var X0140= 0x0140 // 开始测温时间的地址
    var B080 = 0xb080 // 最大最小温度值的地址

    /**
     * These two register addresses go to FD_ReadReg rather than FD_ReadMemory, and they are read
     * only while the state byte says a measurement is still running.
     */
    var C094 = 0xC094 // 状态寄存器的地址
    var C091 = 0xC091 // 总计数器寄存器的地址

    /**
     * Read only when the state byte says the measurement has finished. The two modes decode its
     * bytes differently: standard mode adds one to a 16-bit count, and compressed mode combines a
     * 16-bit count times four with a third byte.
     */
    var B188 = 0xb188 // 测量完成后测温次数的地址

    /**
     * Builds the whole report: a header with the current time, then the section from the reader
     * chosen by the mode bits. If the B040 read fails, only the header is returned. If the bits
     * match neither pattern, the header and the success line are returned.
     */
    fun uhfRTCReadData(epc: String): String {
        var stringBuffer = StringBuffer()
        // The header time comes from DateUtils at the moment of this call, before any tag access,
        // so it marks when the export started.
        stringBuffer.append("日志输出时间:" + DateUtils().getNowAccurateTime() + "\n")
        try {
            // 读取SDK接口数据
            val uData = ByteArray(4)
            // Four bytes are read at B040, and only the first of them carries the mode bits
            // checked below.
            val status = UHFTepUtils.FD_ReadMemory(epc, B040, uData)
            // 判断返回的状态代码(0为成功)
            if (status == Succeed) {
                LogUtil.e("获取测量模式成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                stringBuffer.append("获取测量模式成功~~~~~~~~~~~~~~~~~~~\n")
                val data = HexDump.toHexString(uData)
                // With four bytes giving eight hex digits, the range from length-8 to length-6 is
                // the first byte. For example, 2C000000 gives 2C.
                val mode = data.substring(data.length - 8, data.length - 6)
                // 解析获取到的结果
                val toBinary = mode.toInt(16).toString(2)
                LogUtil.e("mode~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + data)
                LogUtil.e("toBinary~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + toBinary)

                // 000 压缩模式, 011 标准模式
                if (toBinary.length >= 5) {
                    // Takes bits 4 down to 2, counting from the least significant bit. For 101100
                    // (0x2C) the range is indices 1 to 4, giving 011, which is standard mode. For
                    // 0x20 the result is 100000 and then 000, which is compressed mode.
                    val modeString =
                        toBinary.substring(toBinary.length - 5, toBinary.length - 2)
                    LogUtil.e("modeString~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + modeString)
                    // 根据模式读取日志
                    if (modeString == "000") {
                        LogUtil.e("压缩模式~~~~~~~~~~~~~~~~~~~~")
                        stringBuffer.append("压缩模式~~~~~~~~~~~~~~~~~~~~\n")
                        // The mode reader's whole report, including its own error text, is
                        // appended as one block followed by a newline.
                        stringBuffer.append(compressMode0(epc)+"\n")
                    } else if (modeString == "011") {
                        stringBuffer.append("标准模式~~~~~~~~~~~~~~~~~~~~\n")
                        LogUtil.e("标准模式~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        stringBuffer.append(biaoZhunMode(epc)+"\n")
                    } else {
                        // Any other bit pattern adds nothing, so the report ends after the mode
                        // success line.
                        stringBuffer.append("")
                    }
                }
            } else {
                // A failed mode read is logged with its status value and adds no report line.
                LogUtil.e("1111111111111~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status")
            }
        } catch (ex: java.lang.Exception) {
            // An exception from the read or from parsing the hex is logged here, and whatever was
            // appended before it is still returned.
            LogUtil.e("读取uhfRTCReadData異常:$ex")
        }
        return stringBuffer.toString()
    }

    /**
     * 标准模式下的日志读取
     */
    fun biaoZhunMode(epc: String):String {
        // Reads the standard-mode log and returns the report text. In this mode each reading takes
        // four bytes, and the first two bytes of each reading are parsed. The steps are nested, so
        // each runs only after the previous one returned Succeed. The run state decides how many
        // readings exist, the readings are fetched from 0x1000 in 240-byte chunks, and the report
        // ends with a summary of state, counts, extremes and limit breaches.
        var stringBuffer = StringBuffer()
        try {
            // 读取SDK接口数据
            val uData = ByteArray(4)
            // The last byte of this read sets size, the byte cap for the log read further down.
            val status = UHFTepUtils.FD_ReadMemory(epc, B054, uData)
            // 判断返回的状态代码(0为成功)
            if (status == Succeed) {
                LogUtil.e("读取测温数据指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                stringBuffer.append("读取测温数据指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                val data = HexDump.toHexString(uData)
                val mode = data.substring(data.length - 2)
                // 解析获取到的结果
                size = mode.toInt(16) * 1024
                val temp = ByteArray(4)
                // B094 holds the configured number of measurements, which is read before the state
                // so that it can be compared with the current count at the end.
                val status2 = UHFTepUtils.FD_ReadMemory(epc, B094, temp)
                if (status2 == Succeed) {
                    LogUtil.e("查看测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    stringBuffer.append("查看测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                    val data2 = HexDump.toHexString(temp)
                    val length2 = data2.length
                    LogUtil.e("查看测温次数的数据 :$data2")
                    stringBuffer.append("查看测温次数的数据 :$data2"+"\n")
                    val mCount2 = data2.substring(length2 - 6, length2 - 4)
                    val mCount = data2.substring(length2 - 8, length2 - 6)
                    // The count is stored low byte first in the first two bytes, so the second
                    // pair is placed in front. For example, 2C010000 gives 012C, which is 300.
                    // This mCount1 decides later whether a finished run keeps state 3.
                    val mCount1 = (mCount2 + mCount).toInt(16)
                    LogUtil.e("测试了几次~~~~~~~~~~~ :$mCount1")
                    stringBuffer.append("测试了几次~~~~~~~~~~~ :$mCount1"+"\n")
                    val temp2 = ByteArray(12)
                    // Twelve bytes at X0110 hold the delay and interval decoded below.
                    val status3 = UHFTepUtils.FD_ReadMemory(epc, X0110, temp2)
                    if (status3 == Succeed) {
                        LogUtil.e("读取测温间隔和延时测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        stringBuffer.append("读取测温间隔和延时测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                        var data3 = HexDump.toHexString(temp2)
                        // Twelve bytes give 24 digits, and the 00 prefix shifts every index by
                        // two. As a result, substring(2, 6) reads bytes 0 and 1, and substring(10,
                        // 14) reads bytes 4 and 5.
                        if (data3.length == 24) {
                            data3 = "00" + data3
                        }
                        LogUtil.e("测温次数的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$data3")
                        stringBuffer.append("测温次数的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$data3"+"\n")
                        // Delay as a decimal string, high byte first: 000A gives 10. It is kept as
                        // text because the summary compares it with "0".
                        val yanshiTime = data3.substring(2, 6).toInt(16).toString()
                        LogUtil.e("延时时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$yanshiTime")
                        stringBuffer.append("延时时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$yanshiTime"+"\n")
                        // Interval from bytes 4 and 5, high byte first: 001E gives 30. It is only
                        // reported.
                        val cejianJiange = data3.substring(10, 14).toInt(16).toString()
                        LogUtil.e("测温间隔时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$cejianJiange")
                        stringBuffer.append("测温间隔时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$cejianJiange"+"\n")
                        val temp3 = ByteArray(4)
                        // This status3 shadows the earlier one. The failure log right after its
                        // own if uses this value, while the log after the X0110 check uses the
                        // first.
                        val status3 = UHFTepUtils.FD_ReadMemory(epc, X0140, temp3)
                        if (status3 == Succeed) {
                            LogUtil.e("读测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            stringBuffer.append("读测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                            var data4 = HexDump.toHexString(temp3)
                            // Four bytes give eight digits, and substring(2) removes the 00 prefix
                            // again. All four bytes, high byte first, make up the start time.
                            if (data4.length == 8) {
                                data4 = "00" + data4
                            }
                            // toLong is used because a value at or above 0x80000000 does not fit
                            // toInt. For example, 5F5E1000 gives 1600000000. The value is only
                            // reported.
                            var shijianchuo1 = data4.substring(2).toLong(16).toString()
                            LogUtil.e("开始时间 :$shijianchuo1")
                            stringBuffer.append("开始时间 :$shijianchuo1"+"\n")
                            val temp4 = ByteArray(4)
                            // Four bytes at B080 hold the lower limit in the first two bytes and
                            // the upper limit in the last two.
                            val status4 = UHFTepUtils.FD_ReadMemory(epc, B080, temp4)
                            if (status4 == Succeed) {
                                LogUtil.e("获取最大最小温度值指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                stringBuffer.append("获取最大最小温度值指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                val maxMinTemp = HexDump.toHexString(temp4)
                                LogUtil.e("获取最大最小温度值成功的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMinTemp")
                                stringBuffer.append("获取最大最小温度值成功的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMinTemp"+"\n")
                                // The range from length-8 to length-4 is the first two bytes. Each
                                // limit is converted by NFCUtils.strLimitModeFromat, and the
                                // result is compared with every parsed reading when breaches are
                                // counted at the end.
                                val min =
                                    maxMinTemp.substring(maxMinTemp.length - 8, maxMinTemp.length - 4)
                                val min12 = NFCUtils.strLimitModeFromat(true, min)
                                LogUtil.e("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$min12")
                                stringBuffer.append("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$min12"+"\n")
                                // The last four digits are the upper limit, decoded the same way
                                // as the lower one.
                                val max = maxMinTemp.substring(maxMinTemp.length - 4)
                                val max12 = NFCUtils.strLimitModeFromat(true, max)
                                LogUtil.e("最大温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$max12")
                                stringBuffer.append("最大温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$max12"+"\n")
                                val data7 = ByteArray(2)
                                // Two bytes of operating state are read, and only bit 0x10 of the
                                // first byte is used, to choose between a running and a finished
                                // measurement.
                                val status7 = UHFTepUtils.FD_OP_Mode_Chk(epc, 0, data7)
                                if (status7 == Succeed) {
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                    stringBuffer.append("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                    val statusString = HexDump.toHexString(data7)
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~statusString~~~~~~~~~$statusString")
                                    stringBuffer.append("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~statusString~~~~~~~~~$statusString"+"\n")

                                    // 第一个字节的0x10位为1时，表示正处于测量过程中, 为0 表示已经结束
                                    var state :String
                                    // state, currentCount and flag start without values. Every
                                    // branch below assigns all three, and Kotlin requires that
                                    // before they are read after the if. flag true means
                                    // currentCount came from a successful read and the log may be
                                    // fetched.
                                    var currentCount :Int
                                    var flag :Boolean
                                    // toInt() sign-extends the byte, but masking with 0x10 keeps
                                    // only that bit, so bytes above 0x7F test the same as their
                                    // unsigned value.
                                    if (data7[0].toInt() and 0x10 == 0x10) { // 正处于测量过程中
                                        LogUtil.e("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        stringBuffer.append("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                        val data8 = ByteArray(3)
                                        // 调用SDK提供接口读取c094寄存器的值
                                        val status8 =
                                            UHFTepUtils.FD_ReadReg(epc, C094, data8)
                                        if (status8 == Succeed) {
                                            LogUtil.e("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            stringBuffer.append("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                            val result9 = HexDump.toHexString(data8)
                                            LogUtil.e("开启RTC测温时.查看当前状态~~~~~~~~~~~~~~~~~~$result9")
                                            // These two register values end the report here with
                                            // measuring state 0. The return leaves the try before
                                            // the log read and the summary, so neither appears.
                                            if (result9 == "001000" || result9 == "000000") {
                                                stringBuffer.append("测量状态"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"0"+"\n")
                                                return stringBuffer.toString()
                                            } else {
                                                val data9 = ByteArray(3)
                                                // 调用SDK提供接口读取c091寄存器的值
                                                val status9 = UHFTepUtils.FD_ReadReg(
                                                    epc,
                                                    C091,
                                                    data9
                                                )
                                                if (status9 == Succeed) {
                                                    var c091Byte = HexDump.toHexString(data9)
                                                    LogUtil.e("还处于测量过程中~~~~~~c091Byte~~~$c091Byte")
                                                    stringBuffer.append("还处于测量过程中~~~~~~c091Byte~~~$c091Byte"+"\n")
                                                    // The first two of the three bytes, high byte first,
                                                    // are the running total. For example, 001E00 gives
                                                    // 001E, which is 30.
                                                    val substring = c091Byte.substring(0, 4)
                                                    val th = substring.toInt(16)
                                                    LogUtil.e("totalCounter~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$th")
                                                    stringBuffer.append("totalCounter~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+th+"\n")
                                                    val total = th
                                                    // The running total becomes currentCount, and state
                                                    // 1 marks a run still in progress, which the state
                                                    // check at the end leaves unchanged.
                                                    currentCount = total
                                                    state="1"
                                                    flag=true
                                                } else {
                                                    LogUtil.e("8888888888888888888888~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status9")
                                                    // A failed C091 read sets flag false, so no log is
                                                    // read and no summary is written.
                                                    state="0"
                                                    currentCount=0
                                                    flag=false
                                                }
                                            }
                                        }else{
                                            // A failed C094 read ends the same way as a failed
                                            // C091 read: state 0, count 0, no log.
                                            state="0"
                                            currentCount=0
                                            flag=false
                                        }
                                    } else { // 为0 表示已经结束
                                        LogUtil.e("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        stringBuffer.append("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                        // State 3 is set before the B188 read. If that read fails,
                                        // flag false skips every later use of the state.
                                        state="3"
                                        val temp32 = ByteArray(4)
                                        val status32 =
                                            UHFTepUtils.FD_ReadMemory(epc, B188, temp32)
                                        if (status32 == Succeed) {
                                            LogUtil.e("读读测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            stringBuffer.append("读读测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                            val data32 = HexDump.toHexString(temp32)
                                            LogUtil.e("读测温次数的数据 :$data32")
                                            stringBuffer.append("读测温次数的数据 :$data32"+"\n")
                                            val length321 = data32.length
                                            val mCount322 = data32.substring(length321 - 6, length321 - 4)
                                            val mCount322y = data32.substring(length321 - 8, length321 - 6)
                                            // The count is stored low byte first, as with B094.
                                            // For example, 95000000 gives 0095, which is 149.
                                            val mCount3221 = (mCount322 + mCount322y).toInt(16)
                                            var currentCounter = mCount3221
                                            // One is added to the stored count before it is used,
                                            // so 149 becomes 150. That value is then compared with
                                            // mCount1 to choose between state 3 and state 2.
                                            currentCounter++
                                            currentCount=currentCounter
                                            flag=true
                                        } else {
                                            LogUtil.e("99999999999999999999999~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status32")
                                            currentCount=0
                                            flag=false
                                        }
                                    }
                                    // 上面的代码已经获取到了所有需要的信息，下面处理这些数据
                                    LogUtil.e("总的数据大小~~~~~~ :$size")
                                    // Only a count that came from a successful read in one of the
                                    // two branches leads to the log read and the summary.
                                    if (flag == true){
                                        // 获取日志内容
                                        var currentCount2 = currentCount
                                        // The reads below use this four-bytes-per-reading size,
                                        // capped at the data size from B054.
                                        currentCount2 *= 4
                                        LogUtil.e("readSize~~~~~~~~~~~~~~ $currentCount2")
                                        stringBuffer.append("readSize~~~~~~~~~~~~~~ $currentCount2"+"\n")

                                        // For example, 150 readings give 600 bytes. That is below
                                        // a size of 8192, so readSize is 600. A size of 0 makes
                                        // readSize 0.
                                        val readSize = minOf(currentCount2, size)
                                        // 一组数据设置为240个字节
                                        val zheng = readSize / 240
                                        // zheng counts full 240-byte chunks and xiao the bytes
                                        // left over. For example, 600 gives 2 chunks and 120 left
                                        // over.
                                        val xiao = readSize % 240
                                        val sb = StringBuffer()
                                        // When readSize is below 240, one read of xiao bytes at
                                        // 0x1000 covers everything, because xiao equals readSize
                                        // here. If readSize is 0, this is an empty read.
                                        if (readSize < 240) {
                                            // A 300 ms pause comes before each log read, here and
                                            // before every chunk below. It blocks the calling
                                            // thread for that time.
                                            SystemClock.sleep(300)
                                            val temp2 = ByteArray(xiao)
                                            // The log always starts at 0x1000, so a short log is
                                            // read in one call from that address.
                                            val status3 = UHFTepUtils.FD_ReadMemory(epc, 0x1000, temp2)
                                            if (status3 == Succeed) {
                                                val newMessage = HexDump.toHexString(temp2)
                                                LogUtil.e("标准模式下不超过240,返回成功的数据:$newMessage")
                                                stringBuffer.append("标准模式下不超过240,返回成功的数据:$newMessage")
                                                sb.append(newMessage)
                                            } else {
                                                // Each group of eight x stands in for a four-byte
                                                // reading. The parser below turns each such group
                                                // into the marker -200.
                                                var a = "xxxxxxxx"
                                                for (k in 0 until xiao / 4) {
                                                    a += ("xxxxxxxx")
                                                }
                                                LogUtil.e("标准模式不超过240,返回失败的数据~~~~~~~~~~~:$a")
                                                stringBuffer.append("标准模式不超过240,返回失败的数据~~~~~~~~~~~:$a")
                                                sb.append(a)
                                            }
                                        } else {
                                            // 不小于240的数据
                                            var startAddress = 0x1000
                                            // Chunk j starts 240 bytes after chunk j-1, beginning
                                            // at 0x1000, so the starts are 0x1000, 0x10F0, 0x11E0
                                            // and so on. After the loop, startAddress holds the
                                            // start of the last full chunk.
                                            for (j in 0 until zheng) {
                                                if (j != 0) {
                                                    startAddress += 240
                                                }
                                                SystemClock.sleep(300)
                                                // The address is split into a high and a low byte,
                                                // each is converted to hex by
                                                // HexDump.integerToHexString, and the joined string
                                                // is parsed back into the Int passed to the read.
                                                val startAddressHexString_Hi =
                                                    HexDump.integerToHexString((startAddress shr 8) and 0xFF)
                                                val startAddressHexString_Lo =
                                                    HexDump.integerToHexString(startAddress and 0xFF)
                                                var tempData1 = startAddressHexString_Hi + startAddressHexString_Lo
                                                // Each full chunk read fills a fresh 240-byte array,
                                                // and its hex is appended to sb in chunk order.
                                                val temp22 = ByteArray(240)
                                                val status31 = UHFTepUtils.FD_ReadMemory(
                                                    epc,
                                                    tempData1.toInt(16),
                                                    temp22
                                                )
                                                if (status31 == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp22)
                                                    LogUtil.e("标准模式-第${j + 1}组成功返回的数据 :$newMessage")
                                                    stringBuffer.append("标准模式-第${j + 1}组成功返回的数据 :$newMessage")
                                                    sb.append(newMessage)
                                                } else {
                                                    // A failed chunk is replaced by 60 groups of eight
                                                    // x. That is 480 characters, the hex length of 240
                                                    // bytes, so later readings keep their positions in
                                                    // sb.
                                                    var a2 = ""
                                                    for (k in 0 until 240 / 4) {
                                                        a2 += ("xxxxxxxx")
                                                    }
                                                    LogUtil.e("标准模式-第" + (j + 1) + "组失败的数据 :" + a2)
                                                    stringBuffer.append("标准模式-第" + (j + 1) + "组失败的数据 :" + a2)
                                                    sb.append(a2)
                                                }
                                            }
                                            // zheng is at least 1 in this branch, so xiao alone
                                            // decides whether a last partial read happens.
                                            if (zheng != 0 && xiao != 0) {
                                                // The remainder starts 240 bytes past the last full
                                                // chunk. With 600 bytes, the chunks are at 0x1000
                                                // and 0x10F0, and the remaining 120 bytes are read
                                                // at 0x11E0.
                                                val startAddressLine = startAddress + 240
                                                val last_startAddressHexString_Hi =
                                                    HexDump.integerToHexString((startAddressLine shr 8) and 0xFF)
                                                val last_startAddressHexString_Lo =
                                                    HexDump.integerToHexString(startAddressLine and 0xFF)
                                                val tempData1 =
                                                    last_startAddressHexString_Hi + last_startAddressHexString_Lo
                                                // The remainder read asks for exactly xiao bytes, so
                                                // the sum of all reads equals readSize.
                                                val temp22 = ByteArray(xiao)
                                                SystemClock.sleep(300)
                                                val last_status = UHFTepUtils.FD_ReadMemory(
                                                    epc,
                                                    tempData1.toInt(16),
                                                    temp22
                                                )
                                                if (last_status == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp22)
                                                    LogUtil.e("标准模式-剩余数据成功的数据 :$newMessage")
                                                    stringBuffer.append("标准模式-剩余数据成功的数据 :$newMessage")
                                                    sb.append(newMessage)
                                                } else {
                                                    // xiao / 4 groups of eight x give xiao * 2
                                                    // characters, which matches the hex length of a
                                                    // successful read.
                                                    var a = ""
                                                    for (k in 0 until xiao / 4) {
                                                        a += ("xxxxxxxx")
                                                    }
                                                    LogUtil.e("标准模式-剩余数据失败的数据 :$a")
                                                    stringBuffer.append("标准模式-剩余数据失败的数据 :$a")
                                                    sb.append(a)
                                                }
                                            }
                                        }
                                        // sb now holds the log hex in address order, with x groups
                                        // where reads failed. It is appended raw to the report and
                                        // then parsed.
                                        val tempData = sb.toString()

                                        stringBuffer.append(tempData)

                                        val list = mutableListOf<Float>()
                                        if (tempData != null) {
                                            // Each reading is eight hex digits. Only the first
                                            // four, the reading's first two bytes, are decoded,
                                            // and the other four are skipped by the step of 8.
                                            for (i in tempData.indices step 8) {
                                                val j = tempData.substring(i, i + 4)
                                                // An x group becomes -200, which marks a failed read
                                                // in every later count.
                                                if ("" == j || "xxxx" == j) {
                                                    list.add(-200f)
                                                    continue
                                                }
                                                // strFromat returns a nullable Float. The !! turns a
                                                // null into a NullPointerException, which the outer
                                                // catch reports.
                                                val aFloat = UHFTepUtils.strFromat(true, j as String)
                                                list.add(aFloat!!)
                                            }
                                            LogUtil.e("list}==>$list") // 原始数据
                                            LogUtil.e(" list.size==>" + list.size) // 原始数据大小
                                            stringBuffer.append("list}==>"+list+"\n") // 原始数据
                                            stringBuffer.append(" list.size==>"+list.size+"\n") // 原始数据大小
                                            if (list.size != 0) {
                                                // The -200 markers are left out of the extremes. The
                                                // full list keeps them, so its positions still match
                                                // the readings.
                                                val filter = list.filter { it != -200f }
                                                // 获取最大值和最小值
                                                var max = Collections.max(filter) // 最高温度
                                                var min = Collections.min(filter) // 最低温度
                                                // a counts readings above the upper limit max12, and
                                                // b counts readings below the lower limit min12. The
                                                // -200 markers are excluded from both.
                                                var a = 0
                                                var b = 0
                                                // 获取超出温度上下限的次数
                                                for (i in list.indices) {
                                                    if (list[i] > max12 && list[i] != -200f) {
                                                        a = a + 1
                                                    }
                                                    if (list[i] < min12 && list[i] != -200f) {
                                                        b = b + 1
                                                    }
                                                }
                                                // 确定测量状态的信息
                                                if (currentCount != mCount1 && "1" != state) {
                                                    // A finished run whose count plus one differs from
                                                    // mCount1 gets state 2, and its count and list each
                                                    // lose their last entry. State 1 is left as it is.
                                                    // For example, mCount1 300 and a stored 149 give
                                                    // 150, which becomes state 2 with count 149.
                                                    state = "2"
                                                    if (currentCount > 1) {
                                                        currentCount -= 1
                                                        list.removeAt(list.size - 1)
                                                    }
                                                }
                                                // A list left empty after that removal, together
                                                // with a nonzero delay, reports state 0.
                                                if (list.size == 0 && "0" != yanshiTime) {
                                                    state = "0"
                                                }
                                                LogUtil.e(" list.size==>" + list.size)
                                                LogUtil.e("filter}==>$filter") // 过滤后的数据
                                                stringBuffer.append(" list.size==>"+list.size+"\n")
                                                stringBuffer.append("filter==>"+filter+"\n") // 过滤后的数据
                                                // The summary gives state, the configured count
                                                // mCount1, the current count, the lowest and highest
                                                // reading, the breaches below and above the limits,
                                                // and the final list.
                                                stringBuffer.append("测量状态~~~~~~~~~~~~~~ $state\n")
                                                stringBuffer.append("allCount.toString()~~~~~~~~~~~~~~ $mCount1\n")
                                                stringBuffer.append("当前测温次数~~~~~~~~~~~~~~ $currentCount\n")
                                                stringBuffer.append("最低温~~~~~~~~~~~~~~ $min\n")
                                                stringBuffer.append("最高温~~~~~~~~~~~~~~ $max\n")
                                                stringBuffer.append("超温度下限的次数~~~~~~~~~~~~~~ $b\n")
                                                stringBuffer.append("超温度上限的次数~~~~~~~~~~~~~~ $a\n")
                                                stringBuffer.append("最后解析数据~~~~~~~~~~~~~~ $list\n")
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Each failure branch logs a distinct number run with the
                                    // status of the step that failed. None of them adds a report
                                    // line, so the text ends at the last success message.
                                    LogUtil.e("777777777777777777777~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status7")
                                }
                            }
                            else {
                                LogUtil.e("666666666666666666~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status4")
                            }
                        }
                        else {
                            LogUtil.e("555555555555555555~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status3")
                        }
                    }
                    else {
                        LogUtil.e("4444444444444444444~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status3")
                    }
                }
                else {
                    LogUtil.e("3333333333333333333~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status2")
                }
            }
            else {
                LogUtil.e("2222222222222~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status")
            }
        }
        catch (ex: java.lang.Exception) {
            // The exception text is also appended, so the returned report shows where processing
            // stopped.
            LogUtil.e("压缩模式 -0 下数据解析下的数据解析異常:$ex")
            stringBuffer.append("压缩模式 -0 下数据解析下的数据解析異常:$ex"+"\n")
        }
        return stringBuffer.toString()
    }

    /**
     * 压缩模式下的日志读取
     */
    fun compressMode0(epc: String): String {
        // Reads the compressed-mode log and returns the report text; in this mode each reading is
        // one byte. The header reads match biaoZhunMode step for step. The two readers differ in
        // how B188 is decoded, in rounding reads up to multiples of four bytes, in cutting the hex
        // back to one pair per reading, and in decoding each byte with half-degree steps. The read
        // length here is not capped by size.
        var stringBuffer = StringBuffer()
        try {
            // 读取SDK接口数据
            val uData = ByteArray(4)
            // As in biaoZhunMode, the last byte of this read times 1024 sets the shared size,
            // which this reader only logs.
            val status = UHFTepUtils.FD_ReadMemory(epc, B054, uData)
            // 判断返回的状态代码(0为成功)
            if (status == Succeed) {
                LogUtil.e("读取测温数据指令发送成功~~~~~~~~~~~~~~~~")
                stringBuffer.append("读取测温数据指令发送成功~~~~~~~~~\n")
                val data = HexDump.toHexString(uData)
                val mode = data.substring(data.length - 2)
                // 解析获取到的结果
                size = mode.toInt(16) * 1024
                val temp = ByteArray(4)
                // The configured count at B094 decides later whether a finished run is reported as
                // state 3 or 2.
                val status2 = UHFTepUtils.FD_ReadMemory(epc, B094, temp)
                if (status2 == Succeed) {
                    LogUtil.e("查看测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    stringBuffer.append("查看测温次数指令发送成功~~~~~~~~~~~~\n")
                    val data2 = HexDump.toHexString(temp)
                    val length2 = data2.length
                    LogUtil.e("查看测温次数的数据 :$data2")
                    stringBuffer.append("查看测温次数的数据 :$data2"+"\n")
                    val mCount2 = data2.substring(length2 - 6, length2 - 4)
                    val mCount = data2.substring(length2 - 8, length2 - 6)
                    // Low byte first: 2C010000 gives 300. Here mCount1 also sets the starting
                    // value of totalCounter.
                    val mCount1 = (mCount2 + mCount).toInt(16)
                    LogUtil.e("测试了几次~~~~~~~~~~~ :$mCount1")
                    stringBuffer.append("测试了几次~~~~~~~~~~~ :$mCount1"+"\n")
                    val temp2 = ByteArray(12)
                    val status3 = UHFTepUtils.FD_ReadMemory(epc, X0110, temp2)
                    if (status3 == Succeed) {
                        LogUtil.e("读取测温间隔和延时测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                        stringBuffer.append("读取测温间隔和延时测温时间指令发送成功~~~~~~~:\n")
                        var data3 = HexDump.toHexString(temp2)
                        if (data3.length == 24) {
                            // The 00 prefix makes the indices below match those in biaoZhunMode:
                            // the delay comes from bytes 0 and 1, and the interval from bytes 4
                            // and 5.
                            data3 = "00" + data3
                        }
                        LogUtil.e("测温次数的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$data3")
                        stringBuffer.append("测温次数的数据~~~~~~~" + data3+"\n")
                        // Both the delay and the interval are decoded high byte first and reported
                        // as decimal strings.
                        val yanshiTime = data3.substring(2, 6).toInt(16).toString()
                        LogUtil.e("延时时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$yanshiTime")
                        stringBuffer.append("延时时间~~~~~~~~~~~~~~~~~~"+yanshiTime+"\n")
                        val cejianJiange = data3.substring(10, 14).toInt(16).toString()
                        LogUtil.e("测温间隔时间~~~~~~~~~~~~~~~~~~~~~~~~~~~~$cejianJiange")
                        stringBuffer.append("测温间隔时间~~~~~~~~~"+cejianJiange+"\n")
                        val temp3 = ByteArray(4)
                        val status3 = UHFTepUtils.FD_ReadMemory(epc, X0140, temp3)
                        if (status3 == Succeed) {
                            LogUtil.e("读测温时间指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                            stringBuffer.append("读测温时间指令发送成功~~~~~~~~~~~~~~\n")
                            var data4 = HexDump.toHexString(temp3)
                            if (data4.length == 8) {
                                data4 = "00" + data4
                            }
                            // The four start-time bytes are decoded high byte first into a Long,
                            // so values from 0x80000000 up still fit.
                            var shijianchuo1 = data4.substring(2).toLong(16).toString()
                            LogUtil.e("开始时间 :$shijianchuo1")
                            stringBuffer.append("开始时间 :$shijianchuo1"+"\n")
                            val temp4 = ByteArray(4)
                            val status4 = UHFTepUtils.FD_ReadMemory(epc, B080, temp4)
                            if (status4 == Succeed) {
                                LogUtil.e("获取最大最小温度值指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                stringBuffer.append("获取最大最小温度值指令发送成功~~~~~~~~~~~~\n")
                                val maxMinTemp = HexDump.toHexString(temp4)
                                LogUtil.e("获取最大最小温度值成功的数据~~~~~~~~~~~~~~~~~~~~~~~~~~~~$maxMinTemp")
                                stringBuffer.append("获取最大最小温度值成功的数据~~~~~~~~~~~~~$maxMinTemp"+"\n")
                                // The first two bytes are the lower limit and the last two the
                                // upper limit. Both go through NFCUtils.strLimitModeFromat and are
                                // later compared with each decoded byte.
                                val min =
                                    maxMinTemp.substring(maxMinTemp.length - 8, maxMinTemp.length - 4)
                                val min12 = NFCUtils.strLimitModeFromat(true, min)

                                LogUtil.e("最小温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$min12")
                                stringBuffer.append("最小温度~~~~~~~~~~~~~~~~~"+min12+"\n")
                                val max = maxMinTemp.substring(maxMinTemp.length - 4)
                                val max12 = NFCUtils.strLimitModeFromat(true, max)

                                LogUtil.e("最大温度~~~~~~~~~~~~~~~~~~~~~~~~~~~~$max12")
                                stringBuffer.append("最大温度~~~~~~~~~~~~~"+max12+"\n")
                                val data7 = ByteArray(2)
                                // Only bit 0x10 of the first state byte is used, as in
                                // biaoZhunMode.
                                val status7 = UHFTepUtils.FD_OP_Mode_Chk(epc, 0, data7)

                                if (status7 == Succeed) {
                                    LogUtil.e("查看状态结果指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                    stringBuffer.append("查看状态结果指令发送成功~~~~~~~~~~~~~~~~\n")
                                    val statusString = HexDump.toHexString(data7)
                                    // 第一个字节的0x10位为1时，表示正处于测量过程中, 为0 表示已经结束
                                    var state = ""
                                    // These start with values. A branch that assigns nothing, such
                                    // as a failed C094 read, leaves flag false and skips the log
                                    // read.
                                    var totalCounter = mCount1
                                    var currentCounter = 0
                                    var flag = false

                                    if (data7[0].toInt() and 0x10 == 0x10) { // 正处于测量过程中
                                        LogUtil.e("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        stringBuffer.append("当前处于测量过程中~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")

                                        val data8 = ByteArray(3)
                                        // 调用SDK提供接口读取c094寄存器的值
                                        val status8 =
                                            UHFTepUtils.FD_ReadReg(epc, C094, data8)
                                        if (status8 == Succeed) {
                                            LogUtil.e("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            stringBuffer.append("c094指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")
                                            val result9 = HexDump.toHexString(data8)
                                            LogUtil.e("开启RTC测温时.查看当前状态~~~~~~~~~~~~~~~~~~$result9")
                                            stringBuffer.append("开启RTC测温时.查看当前状态~~~~~~~~~~~~$result9"+"\n")
                                            // Register value 001000 or 000000 returns the report
                                            // here with the line tempStatus 0, before the log is
                                            // read.
                                            if (result9 == "001000" || result9 == "000000") {
                                                stringBuffer.append("tempStatus---------0")
                                                return stringBuffer.toString()
                                            }
                                            else {
                                                val data9 = ByteArray(3)
                                                // 调用SDK提供接口读取c091寄存器的值
                                                val status9 = UHFTepUtils.FD_ReadReg(
                                                    epc,
                                                    C091,
                                                    data9
                                                )
                                                if (status9 == Succeed) {
                                                    var c091Byte = HexDump.toHexString(data9)
                                                    LogUtil.e("还处于测量过程中~~~~~~c091Byte~~~$c091Byte")
                                                    stringBuffer.append("还处于测量过程中~~~~~~c091Byte~~~$c091Byte"+"\n")
                                                    val substring = c091Byte.substring(0, 4)
                                                    // The first two of the three bytes, high byte first,
                                                    // give the running total. It becomes both
                                                    // currentCounter and totalCounter, and the state is
                                                    // 1.
                                                    val th = substring.toInt(16)
                                                    LogUtil.e("totalCounter~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$th")
                                                    stringBuffer.append("totalCounter~~~~~~~~~~~~~"+th+"\n")
                                                    val total = th
                                                    currentCounter = total
                                                    totalCounter = currentCounter
                                                    state = "1"
                                                    flag = true
                                                }
                                                else {
                                                    LogUtil.e("8888888888888888888888~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status9")
                                                    // A failed C091 read keeps flag false and the state
                                                    // empty, so no log is read.
                                                    currentCounter = 0
                                                    flag = false
                                                }
                                            }
                                        }
                                    }
                                    else { // 为0 表示已经结束
                                        LogUtil.e("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                        stringBuffer.append("RTC测量已经完成~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")

                                        // 获取测量次数
                                        val temp32 = ByteArray(4)
                                        val status32 =
                                            UHFTepUtils.FD_ReadMemory(epc, B188, temp32)
                                        if (status32 == Succeed) {
                                            LogUtil.e("读测温次数指令发送成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                                            stringBuffer.append("读测温次数指令发送成功~~~~~~0~~~~~~~~~~~\n")
                                            val data32 = HexDump.toHexString(temp32)
                                            LogUtil.e("读测温次数的数据 :$data32")
                                            stringBuffer.append("读测温次数的数据 :$data32"+"\n")
                                            val length321 = data32.length
                                            val mCount322 = data32.substring(length321 - 6, length321 - 4)
                                            val mCount322y = data32.substring(length321 - 8, length321 - 6)
                                            // The first two bytes are read low byte first, then
                                            // multiplied by four, and the third byte is added. For
                                            // example, 25000300 gives 0025, which is 37; times 4
                                            // is 148, and adding 03 gives 151.
                                            val bcs = (mCount322 + mCount322y).toInt(16)
                                            val mCount3221 =  bcs * 4

                                            val ccs = data32.substring(length321 - 4, length321 - 2).toInt(16)
                                            currentCounter = mCount3221 + ccs
                                            totalCounter = currentCounter
                                            // A stored count exactly one below mCount1 adds one to
                                            // currentCounter and sets state 3. For example, with
                                            // mCount1 152 and 151 stored, currentCounter becomes
                                            // 152 while totalCounter stays 151.
                                            if ( mCount1 - totalCounter == 1){
                                                currentCounter+=1
                                                state = "3"
                                            }
                                            else{
                                                // Any other difference gives state 2 and leaves the
                                                // count as it was decoded.
                                                state = "2"
                                            }
                                            flag = true
                                        }
                                        else {
                                            LogUtil.e("99999999999999999999999~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status32")
                                            currentCounter = 0
                                            flag = false
                                        }

                                    }
                                    LogUtil.e("总的数据大小~~~~~~ :$size")
                                    LogUtil.e("currentCount~~~~~~ :$currentCounter")
                                    LogUtil.e("totalCounter~~~~~~ :$totalCounter")
                                    stringBuffer.append("currentCount~~~~~~ :$currentCounter"+"\n")
                                    stringBuffer.append("totalCounter~~~~~~ :$totalCounter"+"\n")
                                    // Only a count read without error leads to reading and
                                    // decoding the log.
                                    if (flag == true){
                                        // 获取日志内容
                                        val sb = StringBuffer()
                                        // 一个温度值一个字节；不超过240个时直接读取，超过时按240个字节一组分组读取
                                        if (currentCounter <= 240) {
                                            // 不超过240
                                            // 整数组数量
                                            val zheng1 = currentCounter / 4
                                            // 零散数据
                                            val sanshu = currentCounter % 4
                                            // 读取数据
                                            SystemClock.sleep(300)
                                            // 是没有余数的
                                            if (sanshu == 0) {
                                                // When currentCounter is a multiple of four, exactly
                                                // that many bytes are read. A count of 0 gives an
                                                // empty read.
                                                val temp2 = ByteArray(currentCounter)
                                                val status3 = UHFTepUtils.FD_ReadMemory(epc, 0x1000, temp2)
                                                if (status3 == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp2)
                                                    LogUtil.e("压缩模式-数据不超过240,返回成功的数据:$newMessage")
                                                    stringBuffer.append("压缩模式-数据不超过240,返回成功的数据:$newMessage"+"\n")
                                                    sb.append(newMessage)
                                                } else {
                                                    var a = ""
                                                    // One xx pair per byte keeps the failure text the
                                                    // same length as a successful read.
                                                    for (k in 0 until currentCounter) {
                                                        a += ("xx")
                                                    }
                                                    LogUtil.e("压缩模式-数据不超过240,返回失败的状态:$a")
                                                    stringBuffer.append("压缩模式-数据不超过240,返回失败的状态:$a"+"\n")
                                                    sb.append(a)
                                                }

                                            }
                                            else{ // 有余数时按4个字节补齐
                                                // The read length is rounded up to the next multiple
                                                // of four. For example, 50 readings give zheng1 12
                                                // and a read of 52 bytes. The extra pairs are
                                                // removed by the cut after the reads.
                                                val temp2 = ByteArray(zheng1 * 4 + 4)
                                                val status3 = UHFTepUtils.FD_ReadMemory(epc, 0x1000, temp2)
                                                if (status3 == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp2)
                                                    LogUtil.e("数据不超过240,返回成功的数据~~~~~~~~~~~ : :$newMessage")
                                                    stringBuffer.append("数据不超过240,返回成功的数据~~~~~~~~~~~ : :$newMessage"+"\n")
                                                    sb.append(newMessage)
                                                } else {
                                                    var a = ""
                                                    // The failure fill here has one pair per byte read,
                                                    // which is at least currentCounter pairs. The
                                                    // substring to currentCounter * 2 below expects at
                                                    // least that many characters.
                                                    for (k in 0 until zheng1 * 4 + 4) {
                                                        // This gives one xx pair per byte of the rounded
                                                        // read.
                                                        a += ("xx")
                                                    }
                                                    LogUtil.e("数据不超过240,返回失败的状态:$a")
                                                    stringBuffer.append("数据不超过240,返回失败的状态:$a"+"\n")
                                                    sb.append(a)
                                                }
                                            }
                                        }
                                        else {
                                            // 整数组数量
                                            val zheng = currentCounter / 240
                                            // 零散数据
                                            val xiao = currentCounter % 240
                                            // 剩余数据按4个字节补齐后的长度
                                            var xiaoxiao = (xiao % 240) / 4
                                            // xxiaoyu is the part of the remainder past a multiple
                                            // of four, and i3 rounds the remainder up. For
                                            // example, 301 readings give zheng 1, xiao 61, xxiaoyu
                                            // 1 and i3 64.
                                            var xxiaoyu = (xiao % 240) % 4
                                            var i3 = if (xxiaoyu != 0) xiao + (4 - xxiaoyu) else xiao
                                            var startAddress = 0x1000
                                            // Chunk addresses step by 240 from 0x1000, as in
                                            // biaoZhunMode, with the same round trip of the
                                            // address through two hex bytes.
                                            for (j in 0 until zheng) {
                                                SystemClock.sleep(300)
                                                var status3 = 0
                                                if (j != 0) {
                                                    startAddress += 240
                                                }
                                                val startAddressHexString_Hi =
                                                    HexDump.integerToHexString((startAddress shr 8) and 0xFF)
                                                val startAddressHexString_Lo =
                                                    HexDump.integerToHexString(startAddress and 0xFF)
                                                var tempData1 = startAddressHexString_Hi + startAddressHexString_Lo
                                                val temp22 = ByteArray(240)
                                                status3 = UHFTepUtils.FD_ReadMemory(
                                                    epc,
                                                    tempData1.toInt(16),
                                                    temp22
                                                )
                                                if (status3 == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp22)
                                                    LogUtil.e("压缩模式-数据起始地址" + tempData1.toInt(16) + "----- 第" + (j + 1) + "组数据返回成功:" + newMessage)
                                                    stringBuffer.append("压缩模式-数据起始地址" + tempData1.toInt(16) + "----- 第" + (j + 1) + "组数据返回成功:" + newMessage+"\n")
                                                    sb.append(newMessage)
                                                }
                                                else {
                                                    var a2 = ""
                                                    for (k in 0 until 240 / 4) {
                                                        // 60 groups of eight x make 240 pairs, one per byte
                                                        // of the failed chunk.
                                                        a2 += ("xxxxxxxx")
                                                    }
                                                    LogUtil.e("压缩模式-第" + (j + 1) + "组数据返回失败:" + a2)
                                                    stringBuffer.append("压缩模式-第" + (j + 1) + "组数据返回失败:" + a2+"\n")
                                                    sb.append(a2)
                                                }

                                            }
                                            LogUtil.e("zheng :$zheng")
                                            LogUtil.e("xiao :$xiao")
                                            LogUtil.e("i3 :$i3")
                                            stringBuffer.append("zheng :$zheng"+"\n")
                                            stringBuffer.append("xiao :$xiao"+"\n")
                                            stringBuffer.append("i3 :$i3"+"\n")

                                            // The remainder is read right after the last full
                                            // chunk. With 301 readings, that is 64 bytes at
                                            // 0x10F0, of which only 61 are kept.
                                            if (xiao != 0) {
                                                val startAddressLine = startAddress + 240
                                                val last_startAddressHexString_Hi =
                                                    HexDump.integerToHexString((startAddressLine shr 8) and 0xFF)
                                                val last_startAddressHexString_Lo =
                                                    HexDump.integerToHexString(startAddressLine and 0xFF)

                                                var tempData1 =
                                                    last_startAddressHexString_Hi + last_startAddressHexString_Lo
                                                // i3 rounds the read up to a multiple of four bytes,
                                                // while the cut below keeps only xiao pairs of it.
                                                val temp22 = ByteArray(i3)
                                                SystemClock.sleep(300)
                                                // 调用SDK提供接口读取剩余数据
                                                var last_status = 0
                                                last_status = UHFTepUtils.FD_ReadMemory(
                                                    epc,
                                                    tempData1.toInt(16),
                                                    temp22
                                                )
                                                if (last_status == Succeed) {
                                                    val newMessage = HexDump.toHexString(temp22)
                                                    LogUtil.e("压缩模式-最后数据起始地址" + tempData1.toInt(16) + "----第" + (zheng + 1) + "组数据返回成功:" + newMessage)
                                                    stringBuffer.append("压缩模式-最后数据起始地址" + tempData1.toInt(16) + "----第" + (zheng + 1) + "组数据返回成功:" + newMessage+"\n")
                                                    sb.append(newMessage)
                                                }
                                                else {
                                                    var a = ""
                                                    // The fill has xiao pairs, so the total length is
                                                    // exactly currentCounter * 2 digits. That is the
                                                    // length the cut below takes.
                                                    for (k in 0 until xiao) {
                                                        a += ("xx")
                                                    }
                                                    LogUtil.e("压缩模式-第" + (zheng + 1) + "组数据返回失败:" + a + ":")
                                                    stringBuffer.append("压缩模式-第" + (zheng + 1) + "组数据返回失败:" + a + ":"+"\n")
                                                    sb.append(a)
                                                }
                                            }
                                        }
                                        val tempData = sb.toString()
                                        LogUtil.e("为截取之前的数据~~~ " + tempData.length)
                                        stringBuffer.append("为截取之前的数据的大小~~~ " + tempData.length+"\n")
                                        // Cutting to two digits per reading drops the padding
                                        // bytes read for four-byte alignment. For example, 608
                                        // digits for 301 readings become 602.
                                        val tempData_1 = tempData.substring(0, currentCounter * 2)
                                        stringBuffer.append("allCount~~~~~~ :" + mCount1+"\n")
                                        stringBuffer.append("currentCount~~~~~~ :" + currentCounter+"\n")
                                        stringBuffer.append("tempData返回的数据 ~~~~~~~~~~~~~~ " + tempData_1+"\n")
                                        stringBuffer.append("tempData.length 方法~~~~~~~~~~~~~~ " + tempData_1.length+"\n")
                                        LogUtil.e("allCount~~~~~~ :$mCount1")
                                        LogUtil.e("currentCount~~~~~~ :$currentCounter")
                                        LogUtil.e("tempData~~~~~~~~~~~~~~ $tempData_1")
                                        LogUtil.e("tempData.length 方法~~~~~~~~~~~~~~ ${tempData_1.length}")
                                        val list = mutableListOf<Float>()
                                        if (tempData_1 != null) {
                                            // Each pair is one reading, and an xx pair becomes the
                                            // marker -200.
                                            for (i in tempData_1.indices step 2) {
                                                val j = tempData_1.substring(i, i + 2)
                                                if ("" == j || "xx" == j) {
                                                    list.add(-200f)
                                                    continue
                                                }
                                                val binary = NFCUtils.hex2bin(j)
                                                // Only a binary string of exactly eight digits is
                                                // decoded. Any other length adds no entry, so the
                                                // list can be shorter than currentCounter.
                                                if (binary.length == 8) {
                                                    var aFloat = 0.0f
                                                    // Bit 7 selects the decoding, bits 6 to 1 are whole
                                                    // degrees, and bit 0 adds half a degree. For
                                                    // example, 0x35 is 00110101, which gives 26 plus
                                                    // 0.5, so 26.5.
                                                    val substring1 = binary.substring(binary.length - 8, binary.length - 7)
                                                    val substring = binary.substring(binary.length - 7, binary.length - 1)
                                                    val substring2 = binary.substring(binary.length - 1)
                                                    val a = substring.toInt(2) // 整数部分的温度
                                                    // Multiplying by the Double 0.5 makes b a Double, so
                                                    // newTemp is a Double and is narrowed with toFloat.
                                                    val b = substring2.toFloat() * 0.5 // 小数点后的温度
                                                    val newTemp = a + b // 最终获取的温度值
                                                    aFloat = if (substring1 == "0") { // 第一位为0时
                                                        newTemp.toFloat()
                                                    } else{ // 第一位为1时
                                                        // With bit 7 set, the whole pair goes to
                                                        // UHFTepUtils.upperValue instead, and the result is
                                                        // converted to Float.
                                                        UHFTepUtils.upperValue(j).toFloat()
                                                    }
                                                    list.add(aFloat)
                                                }
                                            }
                                            if (list.size != 0) {
                                                // The -200 markers are left out of the extremes but
                                                // are still counted in the list size reported below.
                                                var filter = list.filter { it != -200f }
                                                if (list.size == 0 && "0" != yanshiTime) {
                                                    state = "0"
                                                }
                                                var max = 0f // 最高温度
                                                var min = 0f // 最低温度
                                                // When every read failed, the filter is empty and
                                                // the extremes stay 0. Collections.max and
                                                // Collections.min would throw on an empty
                                                // collection.
                                                if (filter.size > 0) {
                                                    max = Collections.max(filter) // 最高温度
                                                    min = Collections.min(filter) // 最低温度
                                                }
                                                var a = 0
                                                var b = 0
                                                // Breaches above max12 and below min12 are counted
                                                // over the full list, with the -200 markers skipped.
                                                for (i in list.indices) {
                                                    if (list[i] > max12 && list[i] != -200f) {
                                                        a += 1
                                                    }
                                                    if (list[i] < min12 && list[i] != -200f) {
                                                        b += 1
                                                    }
                                                }
                                                LogUtil.e(" 最后解析数据的大小~~~~" + list.size)
                                                LogUtil.e("最后解析数据~~~~$list")
                                                stringBuffer.append("实际数据大小:"+list.size+"\n")
                                                stringBuffer.append("实际数据:"+list+"\n")
                                                stringBuffer.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"\n")
                                                stringBuffer.append("过滤后的数据大小:"+filter.size+"\n")
                                                stringBuffer.append("过滤后的数据:"+filter+"\n")
                                                // state is 1, 2 or 3 here, because only those
                                                // branches set flag true.
                                                stringBuffer.append("测量状态~~~~~~~~~~~~~~ $state"+"\n")
                                                stringBuffer.append("allCount.toString()~~~~~~~~~~~~~~ $mCount1"+"\n")
                                                stringBuffer.append("当前测温次数~~~~~~~~~~~~~~ $currentCounter"+"\n")
                                                stringBuffer.append("最低温~~~~~~~~~~~~~~ $min"+"\n")
                                                stringBuffer.append("最高温~~~~~~~~~~~~~~ $max"+"\n")
                                                stringBuffer.append("超温度下限的次数~~~~~~~~~~~~~~ $b"+"\n")
                                                stringBuffer.append("超温度上限的次数~~~~~~~~~~~~~~ $a"+"\n")
                                            }
                                        }
                                    }
                                }
                                else {
                                    // As in biaoZhunMode, each failure logs a numbered tag with
                                    // the status of the failing step and adds no report line.
                                    LogUtil.e("777777777777777777777~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status7")
                                }
                            }
                            else {
                                LogUtil.e("666666666666666666~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status4")
                            }
                        }
                        else {
                            LogUtil.e("555555555555555555~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status3")
                        }
                    }
                    else {
                        LogUtil.e("4444444444444444444~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status3")
                    }
                }
                else {
                    LogUtil.e("3333333333333333333~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status2")
                }
            }
            else {
                LogUtil.e("2222222222222~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~$status")
            }
        }
        catch (ex: java.lang.Exception) {
            // Any exception from a read or from parsing is logged and appended with its text, and
            // the partial report is still returned.
            LogUtil.e("压缩模式 -0 下数据解析下的数据解析異常:$ex")
            stringBuffer.append("压缩模式 -0 下数据解析下的数据解析異常:$ex"+"\n")
        }
        return stringBuffer.toString()
    }

}
