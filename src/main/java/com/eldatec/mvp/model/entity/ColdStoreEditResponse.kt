package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * 冷库编辑响应（包含冷库信息和组织机构关联数据）
 *
 */
data class ColdStoreEditResponse(

        var coldstore: ColdStoreData,   // 冷库数据
        var organizeids: List<Int>?     // 组织机构ID列表

) : Serializable
