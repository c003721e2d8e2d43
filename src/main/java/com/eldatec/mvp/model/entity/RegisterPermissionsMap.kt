package com.eldatec.mvp.model.entity

/**
 *注册权限地图
 */
data class RegisterPermissionsMap(
    val account: List<String>,
    val enabled: Boolean,
)
