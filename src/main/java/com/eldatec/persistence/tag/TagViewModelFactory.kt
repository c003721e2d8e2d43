/*
 * Builds TagViewModel for ViewModelProvider around the TagInfoDao kept in dataSource.
 */
package com.eldatec.persistence.tag

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates TagViewModel over the DAO handed in by Injection.
 */
class TagViewModelFactory(private val dataSource: TagInfoDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for TagViewModel or one of its supertypes passes; a request for, say,
        // UserViewModel throws here.
        if (modelClass.isAssignableFrom(TagViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TagViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
