/*
 * Carries one page of AssetsStore items with paging counters; list may be null.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsStoreResponse(
    var list: List<AssetsStore>?,
    var page: Int,
    var total: Int,
    var totalpages: Int
) : Serializable
