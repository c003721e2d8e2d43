/*
 * Writes writeDelay at UHFTepUtils.X0110 via Fd_WriteMemory, returning its Int; null epc throws
 * NullPointerException.
 */
package com.eldatec.utils.uhf

import kotlinx.coroutines.CoroutineScope

class UhfWriteDelayMemory(private val epc: String?, private val writeDelay: ByteArray) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.X0110, writeDelay)
}
