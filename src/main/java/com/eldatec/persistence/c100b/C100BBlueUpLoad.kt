package com.eldatec.persistence.c100b

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class C100BBlueUpLoad(
    var username: String,
    var timeStamp: String,
    var serialNumber: String,
    var temperature: String,
    var humidity: String,
    var voltage: String
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
