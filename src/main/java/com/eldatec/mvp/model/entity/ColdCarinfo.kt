package com.eldatec.mvp.model.entity

/**
 * Capitalised property names are kept as they stand, so they line up with the keys they are filled
 * from.
 */
data class ColdCarinfo(
        var Offline: Int,
        var Online: Int,
        var Total: Int
)
