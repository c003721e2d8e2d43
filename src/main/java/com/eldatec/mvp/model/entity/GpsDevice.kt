package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * 标题；地址；经纬度；时间
 */
data class GpsDevice(

    var Address:String,
    var Lat:String,
    var Lng:String,
    var Mainserial:String,
    var Serial:String,
    var Time:Long,
    var Title:String

) : Serializable
