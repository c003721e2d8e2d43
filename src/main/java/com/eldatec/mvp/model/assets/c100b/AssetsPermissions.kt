/*
 * Pairs a permission name with a user list that only this class can set.
 */
package com.eldatec.mvp.model.assets.c100b

/**
 *  - @description ：IoT设备具有的权限
 */
data class AssetsPermissions(val permission: String) {

    var users: List<String>? = null
        private set
}
