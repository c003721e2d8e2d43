/*
 * Room entity for table user; the permissions list needs a list converter such as StringConverter
 * to be stored.
 */
package com.eldatec.persistence.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class UserInfo(
    var isSelect: Boolean,
    var id: Int,
    var isAdmin: Int,
    var organizationId: Int,
    var organizationName: String,
    var companyId: Int,
    var token: String,
    var username: String,
    var realname: String,
    var photo: String,
    var tokentime: Int,
    var logintime: Int,
    var permissions: List<String>,
) {
    /**
     * The row key is indexId, so the id field is plain data with no uniqueness rule.
     */
    @PrimaryKey(autoGenerate = true)
    var indexId: Int = 0
}
