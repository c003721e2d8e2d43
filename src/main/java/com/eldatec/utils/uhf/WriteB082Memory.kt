/*
 * Writes writeMaxTep to B082 memory of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入b082配置参数
 */
suspend fun writeB082Memory(epc:String?,writeMaxTep:ByteArray):Int{
    return UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.B082, writeMaxTep)
}
