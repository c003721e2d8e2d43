/*
 * Room DAO of suspend calls that read, write and delete print_option rows, mostly selected by
 * userName.
 */
package com.eldatec.persistence.print_option

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PrintOptionDao {
    /**
     * REPLACE acts on primary-key clashes only; id 0 gets a generated key, so each insert adds a
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrintOption(printOption: PrintOption):Unit

    @Query("SELECT * FROM print_option WHERE userName = :userName")
    suspend fun queryPrintOption(userName:String): PrintOption?

    @Query("SELECT * FROM print_option")
    suspend fun queryAllPrintOption(): List<PrintOption>?

    @Query("delete FROM print_option WHERE userName = :userName")
    suspend fun deletePrintOption(userName:String)

    @Query("delete FROM print_option")
    suspend fun deleteAll()

    /**
     * Matches rows by id, so an object whose id is still 0 changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun updatePrintOption(printOption: PrintOption)

}
