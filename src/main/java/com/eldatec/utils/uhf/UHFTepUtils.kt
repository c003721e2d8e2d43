package com.eldatec.utils.uhf

import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.utils.LogUtil
import com.eldatec.utils.nfc.utils.TransUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object UHFTepUtils {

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
    suspend fun uhfStartRTC(epc: String,
                            mode: Int,
                            delay: Int,
                            interval: Int,
                            counter: Int,
                            lowwer: Int,
                            upper: Int) = coroutineScope {
        // The result stays failed unless every step, including startlogging, reports success.
        val uhfTep = UHFTep().apply {
            this.epc = epc
            succeed = false
        }
        //先查看一下开启测温的标签是否还处于测温中
        var deStuByte = ByteArray(2)
        val deStu = async {
            fdOpModeChk(epc, deStuByte)
        }.await()
        if (deStu != succeed) {
            uhfTep.msg = "查看状态结果失败"
            return@coroutineScope uhfTep
        }
        // Bit 0x10 of the first status byte marks a tag that is still logging. Starting again
        // would overwrite a running session, so the call stops here.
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
        b2005Byte[3] = 0xda.toByte()
        b2005Byte[2] = 0x29
        // For any mode other than 2, 3 or 6, the first two bytes stay zero and are still written.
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
        // All writes below are started at once and run concurrently. Their results are checked
        // afterwards in a fixed order.
        val b2005 = async {
            modeMemory(epc, b2005Byte)
        }
        //c084 划卡 上电 后首次测温的延迟
        var c084Byte = ByteArray(2)
        // Only the low 16 bits of delay are sent, high byte first. For example, 300 gives 01 2C.
        c084Byte[0] = ((delay shr 8) and 0xFF).toByte()
        c084Byte[1] = (delay and 0xFF).toByte()
        val c084 = async {
            c084Reg(epc, c084Byte)
        }
        //c085 划卡 上电 后测温的间隔
        var c085Byte = ByteArray(2)
        c085Byte[0] = ((interval shr 8) and 0xFF).toByte()
        c085Byte[1] = (interval and 0xFF).toByte()
        val c085 = async {
            c085Reg(epc, c085Byte)
        }
        //测量次数 B984
        var b984Byte = ByteArray(4)
        // The count is written low byte first, unlike delay and interval, which are written high
        // byte first. Only the low 16 bits of counter are kept.
        b984Byte[0] = (counter and 0xFF).toByte()
        b984Byte[1] = ((counter shr 8) and 0xFF).toByte()
        b984Byte[2] = 0.toByte()
        b984Byte[3] = 0.toByte()
        val b984 = async {
            b984Memory(epc, b984Byte)
        }
        //最低、最高温度配置共用同一组数据
        var tepRegByte = ByteArray(2)
        tepRegByte[0] = 0x01.toByte()
        tepRegByte[1] = 0x90.toByte()
        val c098 = async {
            configMinTepReg(epc, tepRegByte)
        }
        val c099 = async {
            configMaxTepReg(epc, tepRegByte)
        }
        //设置标签内检测器的阈值下限 B080
        var b080Byte = ByteArray(4)
        b080Byte[2] = 0x00
        b080Byte[3] = 0x00

        // Thresholds are stored in quarter-degree steps as a 10-bit value, and a negative value
        // wraps by adding 1024. For example, -10 gives -40 + 1024 = 984 = 0x3D8, written low byte
        // first as D8 03. Inputs below -128 or from 256 upward fall outside 10 bits.
        if (lowwer < 0) {
            b080Byte[0] = ((lowwer * 4 + 1024) and 0xFF).toByte()
            b080Byte[1] = (((lowwer * 4 + 1024) shr 8) and 0xFF).toByte()
        } else {
            b080Byte[0] = ((lowwer * 4) and 0xFF).toByte()
            b080Byte[1] = (((lowwer * 4) shr 8) and 0xFF).toByte()
        }
        val b080 = async {
            b080Memory(epc, b080Byte)
        }

        //设置标签内检测器的阈值上限 B082
        var b082Byte = ByteArray(4)
        b082Byte[2] = 0x00
        b082Byte[3] = 0x00
        // Same encoding as the lower threshold. For example, 85 gives 340 = 0x154, written as 54
        // 01.
        if (upper < 0) {
            b082Byte[0] = ((upper * 4 + 1024) and 0xFF).toByte()
            b082Byte[1] = (((upper * 4 + 1024) shr 8) and 0xFF).toByte()
        } else {
            b082Byte[0] = ((upper * 4) and 0xFF).toByte()
            b082Byte[1] = (((upper * 4) shr 8) and 0xFF).toByte()

        }
        val b082 = async {
            b082Memory(epc, b082Byte)
        }
        //写入首次测量的延迟
        var b987Byte = ByteArray(4)
        b987Byte[0] = ((delay shr 8) and 0xFF).toByte()
        b987Byte[1] = (delay and 0xFF).toByte()
        b987Byte[2] = 0.toByte()
        b987Byte[3] = 0.toByte()
        val b987N = async {
            writeDelayMemory(epc, b987Byte)
        }
        //写入两次测量的间隔
        var b989Byte = ByteArray(4)
        b989Byte[0] = ((interval shr 8) and 0xFF).toByte()
        b989Byte[1] = (interval and 0xFF).toByte()
        b989Byte[2] = 0.toByte()
        b989Byte[3] = 0.toByte()
        val b989N = async {
            writeIntervalMemory(epc, b989Byte)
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
            timeWritememory(epc, b852Array)
        }
        //模式
        if (b2005.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //划卡上电后首次测量时间
        if (c084.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //划卡上电后每次测量的间隔
        if (c085.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //测量次数
        if (b984.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        if (c098.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        if (c099.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //设置标签内检测器的阈值下限 B080
        if (b080.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //设置标签内检测器的阈值上限 B082
        if (b082.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //首次测量的延迟
        if (b987N.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //测量间隔
        if (b989N.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        //时钟
        if (b852.await() != succeed) {
            uhfTep.msg = "基本配置信息写入失败"
            return@coroutineScope uhfTep
        }
        // Logging is started only after every configuration write has succeeded.
        val conBuff = async {
            startlogging(epc, delay, interval)
        }
        if (conBuff.await() == succeed) {
            uhfTep.msg = "测温开启成功"
            uhfTep.succeed = true
        } else {
            uhfTep.msg = "测温开启失败"
        }
        return@coroutineScope uhfTep
    }
}
