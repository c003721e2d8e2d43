package com.eldatec.mvp.model.entity.uhf

import java.io.Serializable

/**
 * 温度
 */
class UHFTep : Serializable {
    /**
     * Check isSucceed before using voltage or epc; msg carries the reason otherwise.
     */
    var isSucceed = false  //温度是否获取成功
    var code:Int=0
    var msg=""  //读取反馈信息
    var voltage=""  //电压
    var epc=""//温度读取byte数据
}
