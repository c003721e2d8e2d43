package com.eldatec.persistence.ice_floe

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
data class IceFloeInfo(
    var userName: String,
    var wayBillCode: String,
    @TypeConverters(StringConverter::class)
    var iceFloeInfo: List<String>
){
    /**
     * Leaving id at 0 lets Room assign a new row id on insert, so each waybill keeps its own row.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
