package com.eldatec.mvp.model.entity

/**
 * 组织架构
 */
data class OrganizeResponse(
        var children:List<OrganizeResponse>?,
        var code:String,
        var description:String,
        var label:String,
        var level:Int,
        var value:Int
)
