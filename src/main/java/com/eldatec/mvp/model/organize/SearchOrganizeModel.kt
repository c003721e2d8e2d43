/*
 * Activity-scoped model behind SearchOrganizeContract.Model with no request methods; its Gson and
 * Application fields are filled by field injection after the constructor runs.
 */
package com.eldatec.mvp.model.organize

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.organize.SearchOrganizeContract
import javax.inject.Inject

@ActivityScope
class SearchOrganizeModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager,), SearchOrganizeContract.Model{
    
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application


    /**
     * Only passes teardown to BaseModel, which is reached through the presenter's lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
