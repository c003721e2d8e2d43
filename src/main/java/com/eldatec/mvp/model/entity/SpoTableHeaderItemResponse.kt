/*
 * One serializable result page: a nullable item list plus page, total and totalpages.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class SpoTableHeaderItemResponse(
        var list: MutableList<SpoTableHeaderItemData>?,
        var page :Int,
        var total:Int,
        var totalpages:Int) : Serializable {
}
