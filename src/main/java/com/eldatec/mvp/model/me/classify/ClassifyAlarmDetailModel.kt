/*
 * An activity-scoped model with no data requests of its own: it holds only injected Gson and
 * Application fields and relies on BaseModel's onDestroy for cleanup.
 */
package com.eldatec.mvp.model.me.classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmDetailContract

import javax.inject.Inject

@ActivityScope
class ClassifyAlarmDetailModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), ClassifyAlarmDetailContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
