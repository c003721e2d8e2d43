/*
 * Room DAO saving a waybill's ice-floe list and streaming it back by user and waybill.
 */
package com.eldatec.persistence.ice_floe

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
interface IceFloeInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertIceFloeInfo(user: IceFloeInfo): Completable

    @Query("select * from iceFloeInfo where userName=:userName and wayBillCode=:wayBillCode")
    fun queryIceFloeInfo(userName:String,wayBillCode:String): Flowable<IceFloeInfo>
}
