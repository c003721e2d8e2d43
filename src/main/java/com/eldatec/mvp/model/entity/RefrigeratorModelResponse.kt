/*
 * Holds one page of ModelList entries along with page and total counts.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * The list may be null, so callers must check it before iterating.
 */
data class RefrigeratorModelResponse(
    var list: List<ModelList>?,
    var page: Int,
    var total: Int,
    var totalpages: Int
) : Serializable
