/*
 * Room DAO for two tables, forwarded readings and raw received strings, each offering insert,
 * read-all and delete-all calls that run only once subscribed.
 */
package com.eldatec.persistence.c100b

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
interface C100BBlueDao {
    //数据转发的数据保存
    @Insert
    fun insertSingleData(c100BData: C100BBlueUpLoad): Completable

    /**
     * The Flowable emits the whole list again whenever the table changes, including after
     * deleteAllDataSource.
     */
    @Query("select * from c100bblueupload")
    fun queryAllDataSource(): Flowable<List<C100BBlueUpLoad>>

    @Query("delete from c100bblueupload")
    fun deleteAllDataSource(): Completable

    //原始数据保存
    @Insert
    fun insertSingleOriginalData(c100BData: C100BBlueOriginalData): Completable

    @Query("select * from c100bblueoriginaldata")
    fun queryAllOriginalDataSource(): Flowable<List<C100BBlueOriginalData>>

    @Query("delete from c100bblueoriginaldata")
    fun deleteAllOriginalDataSource(): Completable
}
