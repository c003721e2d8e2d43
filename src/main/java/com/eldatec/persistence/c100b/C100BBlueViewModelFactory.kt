/*
 * Lets ViewModelProvider construct C100BBlueViewModel, which is built with a DAO argument.
 */
package com.eldatec.persistence.c100b

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates C100BBlueViewModel over the DAO handed in by Injection.
 */
class C100BBlueViewModelFactory(private val dataSource: C100BBlueDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is also true for a supertype such as ViewModel itself; any other class falls
        // through to the exception.
        if (modelClass.isAssignableFrom(C100BBlueViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return C100BBlueViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
