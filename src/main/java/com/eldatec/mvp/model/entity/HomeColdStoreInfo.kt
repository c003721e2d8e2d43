package com.eldatec.mvp.model.entity

/**
 * Offline, Online and Total are independent Ints; nothing here keeps Online plus Offline equal to
 * Total.
 */
data class HomeColdStoreInfo(
    var Offline: Int,
    var Online: Int,
    var Total: Int
)
