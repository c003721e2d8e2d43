/*
 * Writes c085Byte to register C085 of the tag with the non-null EPC.
 */
package com.eldatec.utils.uhf

/**
 * 写入r085数据
 */
fun writeC085Reg(epc:String?,c085Byte:ByteArray):Int{
    return UHFTepUtils.Fd_WriteReg(epc!!, UHFTepUtils.C085, c085Byte)
}
