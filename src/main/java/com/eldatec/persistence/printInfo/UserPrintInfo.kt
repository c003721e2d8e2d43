/*
 * Room entity holding one user's print settings, with the timing values stored as strings.
 */
package com.eldatec.persistence.printInfo

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "userPrintInfo")
data class UserPrintInfo(
    @androidx.room.ColumnInfo
    var username:String,
    var realName:String,
    var token:String,
    @androidx.room.ColumnInfo
    var singOpTimeType:Int = 0,
    var singOpTime:String = "5",
    var assetsPrintTime:String = "5",
){
    /**
     * Declared in the body, so data-class equality and copy ignore it; 0 lets Room generate the
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0

    var humidityChecked:Int = 0
}
