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
     * Fixed at 0 unless set, so REPLACE inserts overwrite one another.
     */
    @PrimaryKey(autoGenerate = false)
    var id: Int = 0
}
