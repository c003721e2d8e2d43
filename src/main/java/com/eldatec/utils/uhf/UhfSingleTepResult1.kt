/*
 * Reads a temperature from tag epc into Temp and returns the UHFTepUtils status code.
 */
package com.eldatec.utils.uhf

 suspend fun uhfSingleTepResult1(epc:String?,Temp: ByteArray) :Int{
     val tempResult = UHFTepUtils.FD_GetTemperature(epc!!, Temp)
     return tempResult
 }
