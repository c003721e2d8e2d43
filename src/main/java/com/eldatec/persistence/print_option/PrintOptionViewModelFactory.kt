/*
 * Gives ViewModelProvider a way to construct PrintOptionViewModel around the PrintOptionDao held
 * in dataSource.
 */
package com.eldatec.persistence.print_option

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates PrintOptionViewModel over the DAO handed in by Injection.
 */
class PrintOptionViewModelFactory(private val dataSource: PrintOptionDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when modelClass is PrintOptionViewModel or a supertype such as ViewModel;
        // anything else throws, naming the class.
        if (modelClass.isAssignableFrom(PrintOptionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PrintOptionViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
