package com.eldatec.base.bean

/**
 * The envelope every API call answers with: status "1" means success, message carries the
 * server's text (shown to the user on failure), and data is the payload, which the server may
 * leave out, so it is nullable.
 *
 * T is declared out so that a response read as ApiResponse<X> can be handed on where an
 * ApiResponse<X?> is expected.
 */
data class ApiResponse<out T>(
    val status: String,
    val message: String,
    val data: T?
)
