/*
 * Writes writeInterval at UHFTepUtils.X0114 via Fd_WriteMemory, returning its Int; null epc throws
 * NullPointerException.
 */
package com.eldatec.utils.uhf

import kotlinx.coroutines.CoroutineScope

class UhfWriteIntervalMemory(private val epc: String?, private val writeInterval: ByteArray) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.X0114, writeInterval)
}
