/*
 * Passes epc, delay and interval to UHFTepUtils.Fd_StartLogging, returning its Int; null epc
 * throws NullPointerException.
 */
package com.eldatec.utils.uhf

import kotlinx.coroutines.CoroutineScope

class UhfStartLogging(private val epc: String?, private val delay: Int, private val interval: Int) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        UHFTepUtils.Fd_StartLogging(epc!!, delay, interval)
}
