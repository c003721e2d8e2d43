/*
 * Activity-scoped MVP model behind OrganizeContract.Model that makes no data calls of its own;
 * Dagger builds it through the constructor and then fills both lateinit fields by field injection.
 */
package com.eldatec.mvp.model.organize

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.organize.OrganizeContract
import javax.inject.Inject

@ActivityScope
class OrganizeModel @Inject constructor(repositoryManager: IRepositoryManager): BaseModel(repositoryManager,), OrganizeContract.Model{
    
    /**
     * Set only after construction, so reading it in the constructor or an init block throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
