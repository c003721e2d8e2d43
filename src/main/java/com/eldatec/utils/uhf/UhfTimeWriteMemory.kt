/*
 * Writes timeByteArray at UHFTepUtils.X0140 via Fd_WriteMemory, returning its Int; null epc throws
 * NullPointerException.
 */
package com.eldatec.utils.uhf

import kotlinx.coroutines.CoroutineScope

class UhfTimeWriteMemory(private val epc: String?, private val timeByteArray: ByteArray) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.X0140, timeByteArray)
}
