/*
 * Activity-scoped model for the add-device screen, built through the injected constructor with the
 * repository manager; apart from two injected fields it only forwards onDestroy to the base class.
 */
package com.eldatec.mvp.model.home.add

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.home.add.AddDeviceContract
import javax.inject.Inject

/**
 * [AddDeviceModel]是一个实现了[AddDeviceContract.Model]接口的Model，
 * 它主要用于进行数据处理如从服务器获取数据、存储数据和缓存数据等操作
 */
@ActivityScope
class AddDeviceModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AddDeviceContract.Model {
    // Filled in by field injection after construction.
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
