/*
 * Checks and splits a hex-text packet framed by "7E": the minimum length, the framing characters
 * and a 4-digit hex length field are checked first, then the body is walked two characters at a
 * time. Each "97" or "9E" record is copied as a 12-character slice into the list given to
 * C300B97Entity. The first other id ends the walk, sets isComplete and passes the rest of the text
 * to totalSize, which can update the shared dataTotalSize.
 */
package com.eldatec.utils

import android.util.Log
import com.eldatec.mvp.model.entity.C300B97Entity

/**
 * Function:工具类 解析
 */

object Analysis {

    private val TAG = "TAG"

    //固定时间戳
    val fixStamp = 1577808000

    //数据总大小
    var dataTotalSize = 0
        /**
         * Only totalSize writes this, so a value from an earlier packet stays until an
         * 18-character slice replaces it.
         */
        private set


    //统一解析
    fun analysis(data: String): C300B97Entity {
        //数组-list
        val dataList = mutableListOf<String>()
        val entity = C300B97Entity(dataList)

        //解析长度小于数据最小限制
        if (data.length < 40) {
            Log.e(TAG, "解析长度小于最小限制~~~~~")
            return entity
        }


        //截取开头
        val start = data.substring(0, 2)
        //截取结尾
        val end = data.substring(data.length - 2, data.length)
        Log.e(TAG, "start7e:" + start)
        Log.e(TAG, "end7e:" + end)
        //判断开始结尾是不是7e
        if (start != "7E" || end != "7E") {
            Log.e(TAG, "解析开始结束不符")
            return entity
        }


        //获得消息长度(16进制转10进制)
        val messageLengthString = data.substring(2, 6)
        // Characters 2-5 give the byte count in hex, e.g. "0010" gives 16; non-hex text throws
        // NumberFormatException.
        val messageLength: Int = sixChangeTen(messageLengthString)
        Log.e(TAG, "消息长度:" + messageLength)
        //判断消息长度
        if (data.length < start.length + end.length + 2 + messageLength * 2) {
            Log.e(TAG, "数据长度不符哈哈~~~~~~")
            return entity
        } else {
            Log.e(TAG, "真正的解析的开始了@@@@@@")
            Log.e(TAG, "元数据度:" + data)
            Log.e(TAG, "元数据的长度:" + data.length)
            var i = 6 //初始化开始下标
            while (i < data.length) {
                Log.e(TAG, "此时的i:" + i)
                //判断是否最后4位
                if (i + 4 == data.length) {
                    Log.e(TAG, "数据已经全部解析完成,不用在迭代获取数据了@@@@")
                    break
                } else {
                    //获取数据id
                    val sensorCommand = data.substring(i, i + 2)
                    Log.e(TAG, "sensorCommand@@@@@@:" + sensorCommand)
                    // Ids compare case-sensitively, so "97", "9e" and "9E" are the only record
                    // ids.
                    when (sensorCommand) {
                        //解析数据类型97
                        "97" -> {
                            val end = i + 12
                            // A record that would run past the end stops the walk and is not
                            // added.
                            if (end > data.length) break
                            val sensorData = data.substring(i, end)
                            dataList.add(sensorData)
                            i = end
                            continue
                        }
                        //解析数据类型 9e
                        "9e","9E" -> {
                            val end = i + 12
                            if (end > data.length) break
                            val sensorData = data.substring(i, end)
                            dataList.add(sensorData)
                            i = end
                            continue
                        }
                        else -> {
                            Log.e(TAG, "数据解析完成###################")
                            //当前数据在总数据里面的初始位置
                            val currentDataIndex = i + 4
                            //要解析的原始包
                            val originalData = data.substring(currentDataIndex, data.length)
                            // Skips the id and the two characters after it; totalSize reads the
                            // remainder only if it is exactly 18 characters long.
                            Log.e(TAG, "解析原始包数据的大小:" + originalData.totalSize())

                            entity.isComplete = true

                            break
                        }
                    }
                }
            }
        }

        Log.e(TAG, "解析数据的长度:" + dataList.size)
        Log.e(TAG, "解析数据:" + dataList)
        return entity
    }


    //计算要解析的原始包的数据总大小
    private fun String.totalSize(): Int {

        // Any length but 18 gives 0; otherwise characters 8-11 are read as hex, e.g. "0200" gives
        // 512.
        var number = 0
        if (this.length != 18) {
            return number
        }
        val data = this.substring(8, 12)
        dataTotalSize = sixChangeTen(data)      //数据总大小
        number = dataTotalSize
        return number.toInt()
    }


    //16进制字符串 -> 10进制
    fun sixChangeTen(hexString: String): Int {
        // Empty or non-hex text throws NumberFormatException.
        return hexString.toInt(16)
    }


    // hex字符串 -> 有符号16位int
    fun hexStringToInt(hexString: String):Int {
        val buffs = ByteArray(2)
        val firstByte = hexString.substring(0, 2).toInt(16)
        buffs[0] = firstByte.toByte()
        val secondByte = hexString.substring(2).toInt(16)
        buffs[1] = secondByte.toByte()
        val high = buffs[1].toInt() and 0xff

        val low = buffs[0].toInt() and 0xff

        // The first byte becomes the upper byte: "FF38" gives 65336, which is above 32767, so
        // 65336 - 65536 = -200 is returned.
        val value = high or (low shl 8)
        return if (value > 32767) {
            value - 65536
        } else {
            value
        }
    }


}
