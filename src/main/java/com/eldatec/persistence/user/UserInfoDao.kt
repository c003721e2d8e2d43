/*
 * Room DAO serving two tables, user and userPrintInfo. Writes return Completable and reads return
 * Flowable, and each runs only when subscribed. Rows in both tables are queried and deleted by
 * username.
 */
package com.eldatec.persistence.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.eldatec.persistence.printInfo.UserPrintInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
public interface UserInfoDao {
    /**
     * REPLACE overwrites a row with the same indexId; with indexId 0 a new key is generated, so
     * one username can be stored twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: UserInfo): Completable

    /**
     * Emits one matching row even when several share the username, and re-emits whenever the user
     * table changes.
     */
    @Query("SELECT * FROM user where username = :userName")
    fun querySingleUser(userName: String): Flowable<UserInfo>

    @Query("SELECT * FROM user")
    fun queryAllUser(): Flowable<List<UserInfo>>

    /**
     * Update locates the row by indexId, so the UserInfo passed must carry the key it was read
     * with.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUser(user: UserInfo): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMultipleUser(vararg user: UserInfo): Completable

    /**
     * Deletes all user rows with that name; userPrintInfo rows stay.
     */
    @Query("DELETE FROM user WHERE username = :userName")
    fun deleteUser(userName: String): Completable

    /**
     * REPLACE overwrites any userPrintInfo row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserPrintInfo(userPrintInfo: UserPrintInfo): Completable

    @Query("SELECT * FROM userPrintInfo where username = :userName")
    fun querySingleUserPrintInfo(userName: String): Flowable<UserPrintInfo>

    @Query("SELECT * FROM userPrintInfo")
    fun queryALLUserPrintInfo(): Flowable<List<UserPrintInfo>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserPrintInfo(userPrintInfo: UserPrintInfo): Completable

    @Query("DELETE FROM userPrintInfo WHERE username = :userName")
    fun deleteUserPrintInfo(userName: String): Completable
}
