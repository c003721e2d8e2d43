package com.eldatec.persistence.tag

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tag")
data class TagInfo(
    var username: String,
    var timeStr: Long,
    var tepStr: Float,
) {
    /**
     * id is the only key, so several rows may share one username; REPLACE on insert only
     * overwrites a row with the same id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
