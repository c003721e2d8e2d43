/*
 * Reads one tag's temperature by starting the a080 and a082 reads concurrently and measuring
 * voltage meanwhile. It then decodes both buffers into a UHFTep, or returns a failed UHFTep when
 * either read fails.
 */
package com.eldatec.utils.uhf

import com.eldatec.mvp.model.entity.uhf.UHFTep
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.readSingleTep(epc: String?): UHFTep {
    // The async reads write into these 2-byte and 4-byte buffers, so read them only after the
    // matching await.
    var a080Value = ByteArray(2)
    var a082Value = ByteArray(4)
    // 启动读取a080
    val a080Deferred = async { uhfSingleTepResult1(epc, a080Value) }

    // 启动读取a082
    val a082Deferred = async { uhfSingleTepResult2(epc, a082Value) }

    // 量测电压
    val voltage = UHFTepUtils.measureVolate(epc!!)

    // 先等待a080的结果，成功后再等待a082的结果
    val tep: Int
    val isMaster: Boolean
    val readResult1 = a080Deferred.await()

    // Because of short-circuit evaluation, a082 is awaited only after a080 succeeds, and both must
    // return Succeed.
    if (readResult1 == UHFTepUtils.Succeed && a082Deferred.await() == UHFTepUtils.Succeed) {
        val msgStr = HexDump.toHexString(a080Value)

        LogUtil.e("读测温时间成功的数据 :$msgStr")
        val msgStr2 = HexDump.toHexString(a082Value)
        LogUtil.e("xczxczx :$msgStr2")
        // Big-endian 16-bit value; for example, bytes 0x01 and 0x2C give 300.
        tep = (0xff and a080Value[0].toInt()) * 256 + (0xff and a080Value[1].toInt())
        // Takes the top bit of the first a082 byte; for example, 0x80 gives true and 0x7F gives
        // false.
        isMaster = (0xff and a082Value[0].toInt()) shr 7 > 0

        val temp = UHFTepUtils.GetTemp(tep, if (isMaster) 1 else 0)
        var uhfTep = UHFTep()
        uhfTep.epc = epc
        uhfTep.msg = temp
        uhfTep.voltage = voltage
        uhfTep.isSucceed = true
        return uhfTep
    }else{
        // The failure result keeps the default voltage, since the measured voltage is set only on
        // success.
        var uhfTep = UHFTep()
        uhfTep.epc = epc
        uhfTep.msg = "读取失败"
        uhfTep.isSucceed = false
        return uhfTep
    }

}
