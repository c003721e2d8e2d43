/*
 * Writes configMinTep to register C099 of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入c099温度设置最小值
 */
fun writeConfigMinTepReg(epc:String?,configMinTep:ByteArray):Int{
    return UHFTepUtils.Fd_WriteReg(epc!!, UHFTepUtils.C099, configMinTep)
}
