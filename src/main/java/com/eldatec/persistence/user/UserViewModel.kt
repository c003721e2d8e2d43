/*
 * ViewModel that hands every user and userPrintInfo operation straight to one UserInfoDao, so both
 * tables are reached through a single object. It keeps no state beyond that DAO. Each returned
 * Completable or Flowable does its work only once subscribed.
 */
package com.eldatec.persistence.user

import androidx.lifecycle.ViewModel
import com.eldatec.persistence.printInfo.UserPrintInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * Because the constructor takes the DAO, a factory is needed to create this ViewModel through a
 * ViewModelProvider.
 */
class UserViewModel(private val dataSource: UserInfoDao) : ViewModel() {
    fun insertUser(stu: UserInfo): Completable {
        return dataSource.insertUser(stu)
    }

    fun querySingleUser(name: String): Flowable<UserInfo> {
        return dataSource.querySingleUser(name);
    }

    fun queryAllUser(): Flowable<List<UserInfo>> {
        return dataSource.queryAllUser()
    }

    fun updateUser(user: UserInfo): Completable {
        return dataSource.updateUser(user)
    }

    fun updateMultipleUser(vararg user: UserInfo): Completable {
        // Spreads the vararg array into the DAO call; calling it with no arguments updates no
        // rows.
        return dataSource.updateMultipleUser(*user)
    }

    fun deleteUser(userName: String): Completable {
        return dataSource.deleteUser(userName)
    }

    /**
     * Print info shares this ViewModel with users, but its writes go to table userPrintInfo.
     */
    fun insertUserPrintInfo(userPrintInfo: UserPrintInfo): Completable{
        return dataSource.insertUserPrintInfo(userPrintInfo)
    }

    fun querySingleUserPrintInfo(userName: String): Flowable<UserPrintInfo>{
        return dataSource.querySingleUserPrintInfo(userName)
    }

    fun queryALLUserPrintInfo(): Flowable<List<UserPrintInfo>>{
        return dataSource.queryALLUserPrintInfo()
    }

    fun updateUserPrintInfo(userPrintInfo: UserPrintInfo): Completable {
        return dataSource.updateUserPrintInfo(userPrintInfo)
    }

    /**
     * Removes only the userPrintInfo rows for that name; user rows stay.
     */
    fun deleteUserPrintInfo(userName: String): Completable{
        return dataSource.deleteUserPrintInfo(userName)
    }

}
