/*
 * Writes c084Byte to register C084 of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入r084数据
 */
fun writeC084Reg(epc:String?,c084Byte:ByteArray):Int{
    return UHFTepUtils.Fd_WriteReg(epc!!, UHFTepUtils.C084, c084Byte)
}
