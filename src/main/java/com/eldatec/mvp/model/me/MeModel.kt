/*
 * Fragment-scoped model for the Me screen, injected with the repository manager; it holds no query
 * logic, only two injected fields and an onDestroy that defers to the base class.
 */
package com.eldatec.mvp.model.me

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.me.MeContract
import javax.inject.Inject

/**
 * [MeModel]是一个实现了[MeContract.Model]接口的Model，
 * 它主要用于进行数据处理如从服务器获取数据、存储数据和缓存数据等操作
 */
@FragmentScope
class MeModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MeContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
