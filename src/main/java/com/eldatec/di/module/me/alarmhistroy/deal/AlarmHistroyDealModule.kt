/*
 * Dagger module exposing the AlarmHistroyDealContract view passed to its constructor and an
 * AlarmHistroyDealModel from the graph as that contract's View and Model, per ActivityScope
 * component.
 */
package com.eldatec.di.module.me.alarmhistroy.deal

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.alarmhistroy.deal.AlarmHistroyDealContract
import com.eldatec.mvp.model.me.alarmhistroy.deal.AlarmHistroyDealModel

import dagger.Module
import dagger.Provides

@Module
class AlarmHistroyDealModule(private val view: AlarmHistroyDealContract.View) {
    @ActivityScope
    @Provides
    fun provideAlarmHistroyDealView(): AlarmHistroyDealContract.View {
        return this.view
    }

    /**
     * If Dagger cannot build AlarmHistroyDealModel, the graph fails to compile.
     */
    @ActivityScope
    @Provides
    fun provideAlarmHistroyDealModel(model: AlarmHistroyDealModel): AlarmHistroyDealContract.Model {
        return model
    }
}
