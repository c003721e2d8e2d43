/*
 * Provides the resource-map screen's model. It holds the repository manager passed to its base
 * class, plus injected Gson and Application, and defines no data calls of its own.
 */
package com.eldatec.mvp.model.resource.map

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.resource.map.ResourceMapContract
import javax.inject.Inject

@ActivityScope
class ResourceMapModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    ResourceMapContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * Only the base-class teardown runs here; nothing model-specific is released.
     */
    override fun onDestroy() {
        super.onDestroy()

    }
}
