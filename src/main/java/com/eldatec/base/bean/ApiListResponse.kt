package com.eldatec.base.bean

/**
 * The same envelope as ApiResponse for calls whose payload is a JSON array; data is null when
 * the server sends no list.
 */
data class ApiListResponse<T>(
    val status: String,
    val message: String,
    val data: MutableList<T>?
)
