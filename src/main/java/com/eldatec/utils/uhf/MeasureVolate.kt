/*
 * Reads a voltage from the tag given by epc and returns it as a two-decimal string, or an empty
 * string if any step fails. Each UHFTepUtils call runs in an async child that is awaited at once,
 * so the steps run strictly one after another.
 */
package com.eldatec.utils.uhf

import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

//测量电压,失败时返回空字符串
suspend fun CoroutineScope.measureVolate(epc: String?): String {

    var  data = ""

    //请求电压
    val statusByte = ByteArray(2)

    val fdOpModeChk = async {
        UHFTepUtils.FD_OP_Mode_Chk(epc!!, 0, statusByte)
    }


    // Goes on only if the check succeeds and bit 0 of the first status byte is set.
    if (fdOpModeChk.await() == UHFTepUtils.Succeed && (statusByte[0].toInt() and 0x01) == 0x01) {
        val volateMode = ByteArray(2)

        val configMaxTepReg =   async { UHFTepUtils.Fd_WriteReg(epc!!, 0xC012, volateMode) }
        if (configMaxTepReg.await() != UHFTepUtils.Succeed) return data


        val singleVolate =  ByteArray(2)
        val startSingVolate =  async { UHFTepUtils.FD_GetTemperatureVolate(epc!!, singleVolate) }
        startSingVolate.await()



        delay(500)

        //(2)开始测量
        val volateValue = ByteArray(2)
        val volate =   async { UHFTepUtils.FD_GetTemperatureVolate(epc!!, volateValue) }
        //可以设计成回调

        //(3)获取电压响应结果
        if (volate.await() == UHFTepUtils.Succeed) {
            val InTP = HexDump.toHexString(volateValue)
            LogUtil.e("czx~~~~~~~~~~~~~~~~~~~~~~~~~~~~$InTP")

            val intResult = InTP.toInt(16)

            // Example: raw hex 1000 parses to 4096, so 4096 / 8192 * 2.5 = 1.25, which is
            // formatted as "1.25".
            val result = intResult / 8192.0 * 2.5

            val df = DecimalFormat("0.00")
            data = df.format(result)

            LogUtil.e("cZcZccx~~~~~~~~~~~~~~~~~~~~~~~~~~~~$data")

        }
    }

    return  data

}
