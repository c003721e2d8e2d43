package com.eldatec.persistence.c100b

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class C100BBlueOriginalData(@NonNull var originalData: String) {
    /**
     * Starts at 0 so Room assigns a fresh rowid on each insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
