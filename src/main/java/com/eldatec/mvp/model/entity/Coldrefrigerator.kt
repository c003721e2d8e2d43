package com.eldatec.mvp.model.entity

/**
 * 冷柜
 */
data class Coldrefrigerator(
        var address:String,
        var arrivaldate:Int,
        var brands:String,
        var capacity:Double,
        var city:String,
        var code:String,
        var district:String,
        var enabled:Int,
        var id:Int,
        var latitude:Double,
        var linkcreateby:String,
        var linktel:String,
        var linkuserid:Int,
        var location:String,
        var longitude:Double,
        var modelid:Int,
        var name:String,
        var organizeid:Int,
        var prodcode:String,
        var proddate:Int,
        var province:String,
        var remark:String,
        var source:String,
        var startusedate:Int,
        var state:Int,
        var street:String
)
