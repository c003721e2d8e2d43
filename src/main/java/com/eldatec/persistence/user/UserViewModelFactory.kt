/*
 * Builds UserViewModel for ViewModelProvider with the UserInfoDao kept in dataSource.
 */
package com.eldatec.persistence.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates UserViewModel over the DAO handed in by Injection.
 */
class UserViewModelFactory(private val dataSource: UserInfoDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for UserViewModel or a supertype such as ViewModel passes; any other class
        // throws with its name.
        if (modelClass.isAssignableFrom(UserViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UserViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
