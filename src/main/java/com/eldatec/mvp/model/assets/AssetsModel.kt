/*
 * Supplies the assets screen's model, which declares no data methods of its own and only receives
 * the repository manager, Gson and Application through Dagger injection.
 */
package com.eldatec.mvp.model.assets

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.assets.AssetsContract

import javax.inject.Inject

@FragmentScope
class AssetsModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), AssetsContract.Model {
    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
