package com.eldatec.mvp.model.entity

/**
 * Same shape as HomeColdStoreInfo but a separate type, so the two cannot be swapped.
 */
data class HomeDeviceInfo(
    var Offline: Int,
    var Online: Int,
    var Total: Int
)
