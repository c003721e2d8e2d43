/*
 * ViewModel forwarding inserts and per-user, per-waybill lookups to IceFloeInfoDao; the Rx types
 * come back unsubscribed, so the caller drives threading and lifetime.
 */
package com.eldatec.persistence.ice_floe

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class IceFlorInfoViewModel(private val dataSource: IceFloeInfoDao) : ViewModel() {

    fun insertTagInfo(stu: IceFloeInfo):Completable {
       return dataSource.insertIceFloeInfo(stu)
    }

    fun queryIceFloeInfo(userName:String,wayBillCode:String):Flowable<IceFloeInfo> {
        return dataSource.queryIceFloeInfo(userName,wayBillCode)
    }
}
