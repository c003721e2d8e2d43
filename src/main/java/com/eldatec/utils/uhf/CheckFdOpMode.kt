/*
 * Passes the non-null EPC, fixed value 1 and statusByte to FD_OP_Mode_Chk, returning its code.
 */
package com.eldatec.utils.uhf

/**
 * 检查FD操作模式
 */
fun checkFdOpMode(epc:String?,statusByte:ByteArray):Int{
   return UHFTepUtils.FD_OP_Mode_Chk(epc!!,1,statusByte)
}
