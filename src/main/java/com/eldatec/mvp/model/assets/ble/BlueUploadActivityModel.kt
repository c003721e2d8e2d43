/*
 * Model for an upload screen that holds only injected Gson and Application fields and adds no
 * network calls of its own; onDestroy just defers to BaseModel.
 */
package com.eldatec.mvp.model.assets.ble

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.assets.ble.BlueUploadActivityContract
import javax.inject.Inject

@ActivityScope
class BlueUploadActivityModel  @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), BlueUploadActivityContract.Model{
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
