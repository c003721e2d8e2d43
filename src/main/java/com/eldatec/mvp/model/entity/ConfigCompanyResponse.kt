/*
 * Read-only triple of a flag, a code and a value string.
 */
package com.eldatec.mvp.model.entity

data class ConfigCompanyResponse(
    val has: Boolean,
    val code: String,
    val value: String
)
