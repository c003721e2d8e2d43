/*
 * ViewModel that passes each call straight to C100BBlueDao and returns its Completable or Flowable
 * unchanged, so callers must subscribe, pick schedulers and dispose subscriptions themselves.
 */
package com.eldatec.persistence.c100b

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * The DAO comes in through the constructor, so creating this ViewModel needs a factory that
 * supplies it.
 */
class C100BBlueViewModel(private val dataSource: C100BBlueDao) : ViewModel() {

    fun insertSingleData(c100BData: C100BBlueUpLoad): Completable {
        return dataSource.insertSingleData(c100BData)
    }

    fun queryAllDataSource(): Flowable<List<C100BBlueUpLoad>> {
        return dataSource.queryAllDataSource()
    }

    fun deleteAllDataSource(): Completable {
        return dataSource.deleteAllDataSource()
    }

    fun insertSingleOriginalData(c100BData: C100BBlueOriginalData): Completable {
        return dataSource.insertSingleOriginalData(c100BData)
    }

    fun queryAllOriginalDataSource(): Flowable<List<C100BBlueOriginalData>> {
        return dataSource.queryAllOriginalDataSource()
    }

    fun deleteAllOriginalDataSource(): Completable {
        return dataSource.deleteAllOriginalDataSource()
    }
}
