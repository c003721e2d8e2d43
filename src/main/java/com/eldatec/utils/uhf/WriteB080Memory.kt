/*
 * Writes writeMinTep to B080 memory of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入b080配置参数
 */
fun writeB080Memory(epc:String?,writeMinTep:ByteArray):Int{
    return UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.B080, writeMinTep)
}
