package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 标题；地址；经纬度；时间
 */
data class GpsDevice(

    @SerializedName("Address") var address:String,
    @SerializedName("Lat") var lat:String,
    @SerializedName("Lng") var lng:String,
    @SerializedName("Mainserial") var mainserial:String,
    @SerializedName("Serial") var serial:String,
    @SerializedName("Time") var time:Long,
    @SerializedName("Title") var title:String

) : Serializable
