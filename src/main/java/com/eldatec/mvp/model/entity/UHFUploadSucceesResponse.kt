/*
 * Carries an upload result code with counts of succeeded and failed items.
 */
package com.eldatec.mvp.model.entity

data class UHFUploadSucceesResponse(
    var code: String,
    var successCount: Int,
    var errorCount: Int,
)
