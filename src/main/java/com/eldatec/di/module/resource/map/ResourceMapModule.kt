/*
 * Provides ResourceMapContract's View, which is the instance passed to the constructor, and its
 * Model, a Dagger-built ResourceMapModel, to an activity-scoped component.
 */
package com.eldatec.di.module.resource.map

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.resource.map.ResourceMapContract
import com.eldatec.mvp.model.resource.map.ResourceMapModel
import dagger.Module
import dagger.Provides

@Module
class ResourceMapModule(private val view: ResourceMapContract.View) {

    @ActivityScope
    @Provides
    fun provideResourceMapView(): ResourceMapContract.View = this.view

    /**
     * The scope gives one model per component.
     */
    @ActivityScope
    @Provides
    fun provideResourceMapModel(model: ResourceMapModel): ResourceMapContract.Model = model
}
