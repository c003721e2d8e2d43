/*
 * Room DAO for table tag. Writes return Completable and reads return Flowable, so nothing runs
 * until subscribed. Reads re-emit whenever the tag table changes.
 */
package com.eldatec.persistence.tag

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
interface TagInfoDao {
    /**
     * REPLACE overwrites a row with the same id; a new TagInfo left at id 0 gets a freshly
     * generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTagInfo(user: TagInfo): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultipleTagInfo(list: List<TagInfo>): Completable

    /**
     * Username is not unique, so several rows may match and only one is emitted; if none match,
     * nothing is emitted.
     */
    @Query("SELECT * FROM tag where username = :userName")
    fun querySingleTagInfo(userName: String): Flowable<TagInfo>

    @Query("SELECT * FROM tag")
    fun queryAllTagInfo(): Flowable<List<TagInfo>>

    /**
     * Update finds the row by its id key, not by username.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateTagInfo(user: TagInfo): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMultipleTagInfo(vararg user: TagInfo): Completable

    /**
     * Removes every row carrying that username.
     */
    @Query("DELETE FROM tag WHERE username = :userName")
    fun deleteTagInfo(userName: String): Completable

    @Query("DELETE FROM tag")
    fun deleteAllTagInfo(): Completable
}
