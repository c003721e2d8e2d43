package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * @功能: 冷藏箱信息
 */
data class ColdBoxData (
    var arrivaldate: Int,                   // 到货时间
    var brand: String,                      // 品牌
    var capacity: Double,                   // 容积
    var code: String,                       // 设备编号
    var coldstate: Int,                     // 设备状态
    var companyid: Int,                     // 所属发行公司
    var createby: String,                   // 新增人
    var createon: String,                   // 新增时间
    var createuserid: Int,                  //  新增人ID，后台使用
    var height: Double,                     // 高(cm)
    var id: Int,                            // 设备编号
    var length: Double,                     // 长(cm)
    var linkcreateby: String,               // 关联人
    var linktel: String,                    // 关联人电话
    var linkuserid: Int,                    // 关联人id后台使用
    var meterial: String,                   // 材质
    var modename: String,                   // 型号
    var modifiedby: String,                 // 维护人
    var modifiedon: String,                 // 维护时间
    var modifieduserid: Int,                //  维护人ID，后台使用
    var organizeid: Int,                    // 冷藏箱从属组织
    var prodcode: String,                   // 磅卡编号
    var proddate: Int,                      // 出厂日期
    var remark: String,                     // 备注
    var source: String,                     // 来源
    var startusedate: Int,                   // 开始使用日期
    var width: Double                      //  宽(cm)
) : Serializable
