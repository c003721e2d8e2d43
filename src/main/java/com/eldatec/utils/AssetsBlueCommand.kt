/*
 * Lists the BLE command ids the app sends and the response ids a device returns, mostly as
 * uppercase two-character hex strings. Of the 24 commands paired by name with a response, 23 get a
 * response id equal to the command id plus 0x80, e.g. SetDataCorrectionCommand 0x1D + 0x80 = 0x9D.
 * AllDataCommand and DeviceDFUModeCommand are longer strings, and GetDeviceTimeDataCommand has no
 * matching response here.
 */
package com.eldatec.utils

/**
 * String equality is case-sensitive, so a value such as "9d" does not equal "9D".
 */
object AssetsBlueCommand {



    //指令
    //连接初始化
    const val TestCommand = "01"                      //蓝牙连接测试
    const val GetDeviceIdCommand = "02"             //获取设备ID
    const val SetDeviceIdCommand = "03"             //设置ID

    const val GetDeviceVersionCommand = "05"          //获取版本
    const val GetTimeCommand = "06"                   //获取设备时间
    const val SetTimeCommand = "07"                   //设置设备时间

    /**
     * No response constant here equals 0x11 + 0x80 = "91".
     */
    const val GetDeviceTimeDataCommand = "11"         //获取时间片段数据

    const val CancelUpLoadCommand = "12"                //取消取上传
    const val ConfigureCommand = "13"                   //发布配置
    const val  SetDeviceRealDataCommand = "14"          //设置实时数据
    const val  GetDeviceRealDataCommand = "15"          //获取实时数据

    const val GetDeviceRecordParamsCommand = "39"       //获取串口配置解析数据时间

    /**
     * This is a 36-character hex string rather than a one-byte id, and it is the only value here
     * that contains lowercase letters.
     */
    const val AllDataCommand = "11ffffffff20010100000025010100000007"         //查询包
    const val DeleteAllDataCommand = "20"                  //清除全部数据
    const val SetBroadCastConnectCommand = "18"             //设置蓝牙广播连接
    const val SetConnectionIntervalCommand= "19"            //设置连接间隔
    const val SetDataCorrectionCommand = "1D"               //设置数据校正
    const val GetDataCorrectionCommand = "1C"               //获取数据校正
    const val SetLowerAndClosePowerCommand = "1B"           //设置低功耗
    const val GetLowerAndClosePowerCommand = "1A"           //获取低功耗

    const val SetReleaseColdCommand = "0F"              //设置解冻
    const val GetReleaseColdCommand = "0E"              //获取解冻

    const val SetDeviceMeasureIntervalCommand ="0D"    //设置测量间隔
    const val GetDeviceMeasureIntervalCommand ="0C"    //获取测量间隔

    const val SetDeviceMeasureStatusCommand ="0B"    //设置测量状态
    const val GetDeviceMeasureStatusCommand ="0A"    //获取测量状态


    /**
     * This id is four characters, or two bytes, unlike the one-byte ids above.
     */
    const val DeviceDFUModeCommand ="4347"    //升级固件


    //响应指令

    const val GetDeviceIdResponse = "82"              //获取设备ID,响应
    const val SetDeviceIdResponse = "83"              //设置ID
    const val TestResponse = "81"                     //蓝牙连接测试，响应

    const val GetDeviceVersionResponse = "85"         //获取版本,响应
    const val GetTimeResponse = "86"                  //获取设备时间
    const val SetTimeResponse = "87"                  //设置设备时间
    const val SetDeviceRealDataResponse = "94"        //设置实时数据
    const val GetDeviceRealDataResponse = "95"        //获取实时数据
    const val CancelUpLoadResponse = "92"             //取消上传
    const val ConfigureResponse = "93"                 //发布配置响应
    const val DeleteAllDataResponse = "A0"             //清除全部数据

    /**
     * 0x39 + 0x80 = 0xB9, the same rule as the other pairs.
     */
    const val GetDeviceRecordParamsResponse = "B9"                 //获取串口解析历史数据要解析的数据


    const val SetBroadCastConnectResponse = "98"             //设置蓝牙广播连接
    const val SetConnectionIntervalResponse = "99"           //设置连接间隔
    const val SetDataCorrectionResponse = "9D"               //设置数据校正
    const val GetDataCorrectionResponse = "9C"               //获取数据校正
    const val SetLowerAndClosePowerResponse = "9B"           //设置低功耗
    const val GetLowerAndClosePowerResponse = "9A"           //获取低功耗


    /**
     * The set-release-cold response is listed as "E0", while "8F" (0x0F + 0x80) is named for
     * setting the release delay and temperature.
     */
    const val SetReleaseColdCommandResponse = "E0"              //设置解冻
    const val GetReleaseColdCommandResponse = "8E"              //获取解冻
    const val SetReleaseColdTepAndDelayCommandResponse = "8F"              //设置解冻延迟和温度



    const val SetDeviceMeasureIntervalResponse = "8D"              //设置测量间隔
    const val GetDeviceMeasureIntervalResponse = "8C"              //获取测量间隔

    const val SetDeviceMeasureStatusResponse = "8B"              //设置测量状态
    /**
     * GetDeviceMeasureStatus 0x0A pairs with 0x8A by the same plus-0x80 rule.
     */
    const val GetDeviceMeasureStatusResponse = "8A"              //获取测量状态

}
