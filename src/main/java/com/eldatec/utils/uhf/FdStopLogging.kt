/*
 * Ends temperature and humidity logging for the tag epc by awaiting UHFTepUtils.Fd_StopCommand in
 * a child coroutine.
 */
package com.eldatec.utils.uhf

import com.eldatec.mvp.model.entity.uhf.UHFTep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

//温湿度结束记录
suspend fun  CoroutineScope.Fd_StopLogging(epc: String?) :UHFTep{
    val result = async {                    //结束 记录
        UHFTepUtils.Fd_StopCommand(epc!!)
    }
    return  result.await()
}
