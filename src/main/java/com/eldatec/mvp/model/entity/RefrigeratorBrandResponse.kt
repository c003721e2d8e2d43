/*
 * Holds one page of brand entries, possibly null, with paging counters.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class RefrigeratorBrandResponse(
    var list: List<BrandList>?,
    var page: Int,
    var total: Int,
    var totalpages: Int
): Serializable
