/*
 * Holds one page of companies with its page number, total and page count.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class WayBillCommonCompanyResponse(
    var list: List<CommonCompany>,
    var page: Int,
    var total: Int,
    var totalpages: Int,
) : Serializable
