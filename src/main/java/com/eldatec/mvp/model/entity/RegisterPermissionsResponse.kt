package com.eldatec.mvp.model.entity

/**
 *注册权限报文
 */
data class RegisterPermissionsResponse(
    val enableDeactivate: Boolean,
    val enableRegister: Boolean,
    val map: RegisterPermissionsMap,
    val version: String
)
