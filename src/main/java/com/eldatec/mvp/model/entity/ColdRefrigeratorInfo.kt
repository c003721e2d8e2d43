package com.eldatec.mvp.model.entity

/**
 * Same three counts as ColdCarinfo, but a separate type, so one cannot be passed where the other
 * is expected.
 */
data class ColdRefrigeratorInfo(
        var Offline: Int,
        var Online: Int,
        var Total: Int
)
