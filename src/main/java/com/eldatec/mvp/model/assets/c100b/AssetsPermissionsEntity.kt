package com.eldatec.mvp.model.assets.c100b

/**
 *  - @description ：IoT设备具有的权限
 */
data class AssetsPermissionsEntity(val data: List<AssetsPermissions>)
