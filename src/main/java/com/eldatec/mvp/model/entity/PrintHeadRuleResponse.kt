/*
 * One serializable page of print-header rules; list is nullable, so callers must handle null.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class PrintHeadRuleResponse(
        var list: List<PrintHeadRuleData>?,
        var page: Int,
        var total: Int,
        var totalpages: Int
) : Serializable
