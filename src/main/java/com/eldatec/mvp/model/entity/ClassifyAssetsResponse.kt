/*
 * Asset category id and title, with a selection flag.
 */
package com.eldatec.mvp.model.entity

/**
 * @description ：资产分类响应
 */
data class ClassifyAssetsResponse(
        val id: Int,
        val title:String) : java.io.Serializable {
        /**
         * Body property: equals, hashCode and copy ignore it; starts false.
         */
        var isSelect:Boolean=false
}
