/*
 * Writes configMinTep to register C098 of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入c098温度设置最大值
 */
fun writeConfigMaxTepReg(epc:String?,configMinTep:ByteArray):Int{
    return UHFTepUtils.Fd_WriteReg(epc!!, UHFTepUtils.C098, configMinTep)
}
