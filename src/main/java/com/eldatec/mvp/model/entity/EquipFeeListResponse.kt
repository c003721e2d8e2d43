/*
 * Carries one page of fee items, with total, page and page-count figures.
 */
package com.eldatec.mvp.model.entity

data class EquipFeeListResponse (
    var list: List<EquipFeeResponse>?,
    var total: Int,
    var page: Int,
    var totalpages: Int
)
