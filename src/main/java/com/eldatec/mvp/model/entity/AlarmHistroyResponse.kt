/*
 * One page of alarm history records with page and total counts; the list may be null.
 */
package com.eldatec.mvp.model.entity

data class AlarmHistroyResponse(
    var list: List<AlarmHistroyList>?,
    var page: Int,
    var total: Int,
    var totalpages: Int
)
