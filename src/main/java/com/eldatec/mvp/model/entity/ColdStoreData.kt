package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * 冷库实体类
 *
 */
data class ColdStoreData(

        var address: String,        // 地址
        var capacity: Double,       // 设计容量
        var city: String,           // 市
        var code: String,           // 库编码
        var coldstate: Int,         // 冷机状态
        var companyid: Int,         // 合作商ID
        var createby: String,       // 创建人
        var createon: Long,        // 创建时间
        var createuserid: Int,      // 创建人ID
        var district: String,       // 区
        var height: Double,         // 高
        var id: Int,                // 冷库ID
        var latitude: Double,       // 纬度
        var length: Double,         // 长
        var linkcreateby: String,   // 联系人名称
        var linktel: String,        // 联系人电话
        var linkuserid: Int,        // 联系人ID
        var location: String,       // 冷库位置
        var longitude: Double,      // 经度
        var modifiedby: String,     // 修改人
        var modifiedon: Int,        // 修改时间
        var modifieduserid: Int,    // 修改人ID
        var name: String,           // 冷库名称
        var organizeid: Int,        // 组织机构ID
        var province: String,       // 省
        var remark: String,         // 备注
        var startusedate: Int,      // 启用时间
        var street: String,         // 街道
        var stype: Int,             // 储藏类型
        var type: Int,              // 冷库类型
        var width: Double           // 宽
) : Serializable
