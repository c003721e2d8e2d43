/*
 * Reads memory at UHFTepUtils.B040 from tag epc into Data and returns the status code.
 */
package com.eldatec.utils.uhf

suspend fun uhfSingleTepResult2(epc:String?,Data: ByteArray) :Int{
    val humidityResult = UHFTepUtils.FD_ReadMemory(epc!!, UHFTepUtils.B040, Data)
    return humidityResult
}
