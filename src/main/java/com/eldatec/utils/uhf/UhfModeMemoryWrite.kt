/*
 * Writes modeByte at UHFTepUtils.B040 for epc; a null epc throws NullPointerException.
 */
package com.eldatec.utils.uhf

import kotlinx.coroutines.CoroutineScope

class UhfModeMemoryWrite(private val epc: String?, private val modeByte: ByteArray) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        UHFTepUtils.Fd_WriteMemory(epc!!, UHFTepUtils.B040, modeByte)
}
