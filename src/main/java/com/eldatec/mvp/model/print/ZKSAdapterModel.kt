/*
 * Data class whose equals, hashCode, copy and toString use only address.
 */
package com.eldatec.mvp.model.print

data class ZKSAdapterModel(
    var address: String = ""
) {
    var name: String = ""
    var isConnectedStatus: Int = 0
}
