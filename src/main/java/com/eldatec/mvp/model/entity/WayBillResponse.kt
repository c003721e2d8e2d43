/*
 * Paged response body for waybills, with the current page, total count and page count.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class WayBillResponse(var list: List<WayBillData>?,
                           var page: Int,
                           var total: Int,
                           var totalpages: Int): Serializable
