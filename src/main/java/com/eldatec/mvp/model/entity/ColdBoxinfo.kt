package com.eldatec.mvp.model.entity

/**
 * Capitalized property names keep the exact key spelling. Total is stored separately, not computed
 * from Online plus Offline.
 */
data class ColdBoxinfo(
    var Offline: Int,
    var Online: Int,
    var Total: Int
)
