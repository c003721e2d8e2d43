/*
 * ViewModel that forwards each request to the DAO inside viewModelScope and publishes read results
 * through LiveData. Writes return at once and do not refresh either LiveData, so callers query
 * again to see changes. Nothing here waits for one launch to finish before the next starts.
 */
package com.eldatec.persistence.print_option

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PrintOptionViewModel(private val dataSource: PrintOptionDao): ViewModel() {

    var listPrintOption:MutableLiveData<List<PrintOption>> = MutableLiveData<List<PrintOption>>()
        private set
    val pintOption:MutableLiveData<PrintOption> = MutableLiveData<PrintOption>()
    fun insertPrintOption(printOption: PrintOption){
        viewModelScope.launch {
            dataSource.insertPrintOption(printOption)
        }
    }
    fun queryPrintOption(userName: String){
        viewModelScope.launch {
            // Set on the main thread, and becomes null when no row matches userName.
            pintOption.value = dataSource.queryPrintOption(userName)
        }
    }

    fun queryAllPrintOption(){
        viewModelScope.launch {
            listPrintOption.value = dataSource.queryAllPrintOption()
        }
    }
    fun deletePrintOption(userName: String){
        viewModelScope.launch {
            dataSource.deletePrintOption(userName)
        }
    }
    fun deleteAll(){
        viewModelScope.launch {
            dataSource.deleteAll()
        }
    }
    fun updatePrintOption(printOption: PrintOption){
        viewModelScope.launch {
            dataSource.updatePrintOption(printOption)
        }
    }
}
