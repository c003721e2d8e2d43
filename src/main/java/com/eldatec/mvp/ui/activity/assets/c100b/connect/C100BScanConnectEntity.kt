/*
 * Carries one scanned device's name, id, MAC, company code and detail flag, plus mutable
 * connection state and latest readings; Serializable lets the object travel in an Intent or
 * Bundle.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.connect

import java.io.Serializable

data class C100BScanConnectEntity(var deviceName: String,
                                       var deviceId: String,
                                       var deviceMac: String,
                                       var deviceCompanyCode:String,
                                       var hasDeviceDetail:Boolean): Serializable {
    var isConnected: Boolean = false            //设备是否连接
    /**
     * These reading fields are nullable but start as empty strings, not null.
     */
    var deviceTep: String? = "";
    var deviceHum: String? = "";
    var deviceNewTime: String? = "";
    //设备电量
    var batteryVoltage: Int? = 0
    //广播间隔时间
    var intervalTime: Int? = 0

}
