/*
 * Immutable code, has flag and value string, with value equality.
 */
package com.eldatec.mvp.model.entity

data class PdfFilePrefixResponse(
    val code: String,
    val has: Boolean,
    val value: String
)
