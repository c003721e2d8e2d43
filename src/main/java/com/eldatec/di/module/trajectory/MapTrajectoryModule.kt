/*
 * Binds MapTrajectoryContract's View to the constructor's instance and its Model to a
 * Dagger-created MapTrajectoryModel, each once per activity-scoped component.
 */
package com.eldatec.di.module.trajectory

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.trajectory.MapTrajectoryContract
import com.eldatec.mvp.model.trajectory.MapTrajectoryModel
import dagger.Module
import dagger.Provides

@Module
class MapTrajectoryModule(private val view: MapTrajectoryContract.View) {

    @ActivityScope
    @Provides
    fun provideMapTrajectoryView(): MapTrajectoryContract.View = this.view

    /**
     * Dagger constructs MapTrajectoryModel; this line only upcasts it.
     */
    @ActivityScope
    @Provides
    fun provideMapTrajectoryModel(model: MapTrajectoryModel): MapTrajectoryContract.Model = model
}
