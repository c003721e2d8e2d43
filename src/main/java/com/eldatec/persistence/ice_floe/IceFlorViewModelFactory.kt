/*
 * Supplies IceFlorInfoViewModel to ViewModelProvider, passing it the IceFloeInfoDao this factory
 * was built with.
 */
package com.eldatec.persistence.ice_floe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates IceFlorInfoViewModel over the DAO handed in by Injection.
 */
class IceFlorViewModelFactory(private val dataSource: IceFloeInfoDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for IceFlorInfoViewModel or any supertype of it; other classes reach the
        // exception below.
        if (modelClass.isAssignableFrom(IceFlorInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return IceFlorInfoViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
