/*
 * Binds AlarmUsusllySolutionContract's View to the constructor's view object and its Model to an
 * AlarmUsusllySolutionModel from the graph, both held once per ActivityScope component.
 */
package com.eldatec.di.module.me.alarmhistroy.solution

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.alarmhistroy.solution.AlarmUsusllySolutionContract
import com.eldatec.mvp.model.me.alarmhistroy.solution.AlarmUsusllySolutionModel

import dagger.Module
import dagger.Provides

@Module
class AlarmUsusllySolutionModule(private val view: AlarmUsusllySolutionContract.View) {
    @ActivityScope
    @Provides
    fun provideAlarmUsusllySolutionView(): AlarmUsusllySolutionContract.View {
        return this.view
    }

    /**
     * Dagger supplies the AlarmUsusllySolutionModel argument, and this method re-exposes it under
     * the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideAlarmUsusllySolutionModel(model: AlarmUsusllySolutionModel): AlarmUsusllySolutionContract.Model {
        return model
    }
}
