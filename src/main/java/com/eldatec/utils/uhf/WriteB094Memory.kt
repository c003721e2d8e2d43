/*
 * Writes b094Byte to B094 memory of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入b094
 */
suspend fun writeB094Memory(epc:String?,b094Byte:ByteArray):Int{
    return UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.B094, b094Byte)
}
