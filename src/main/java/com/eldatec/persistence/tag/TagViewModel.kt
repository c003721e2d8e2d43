/*
 * ViewModel that forwards each tag read and write to the TagInfoDao it is given, adding no logic
 * of its own. The query runs only when a caller subscribes to the returned Completable or
 * Flowable.
 */
package com.eldatec.persistence.tag

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * Its constructor takes the DAO, so creating it through a ViewModelProvider needs a factory that
 * passes the DAO in.
 */
class TagViewModel(private val dataSource: TagInfoDao) : ViewModel() {
    fun insertTagInfo(stu: TagInfo): Completable {
        return dataSource.insertTagInfo(stu)
    }

    fun insertMultipleTagInfo(list: List<TagInfo>): Completable {
        return dataSource.insertMultipleTagInfo(list)
    }

    fun querySingleTagInfo(name: String): Flowable<TagInfo> {
        return dataSource.querySingleTagInfo(name)
    }

    fun queryAllTagInfo(): Flowable<List<TagInfo>> {
        return dataSource.queryAllTagInfo()
    }

    fun updateTagInfo(user: TagInfo): Completable {
        return dataSource.updateTagInfo(user)
    }

    fun updateMultipleTagInfo(vararg user: TagInfo): Completable {
        // The spread operator hands the vararg array on to the DAO's own vararg parameter.
        return dataSource.updateMultipleTagInfo(*user)
    }

    fun deleteTagInfo(userName: String): Completable {
        return dataSource.deleteTagInfo(userName)
    }

    fun deleteAllTagInfo(): Completable {
        return dataSource.deleteAllTagInfo()
    }

}
