/*
 * Dagger component that injects the alarm history deal activity with bindings from its module and
 * from AppComponent.
 */
package com.eldatec.di.component.me.alarmhistroy.deal

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.alarmhistroy.deal.AlarmHistroyDealModule
import com.eldatec.mvp.ui.activity.me.alarmhistroy.deal.AlarmHistroyDealActivity
import dagger.Component

@ActivityScope
@Component(modules = [AlarmHistroyDealModule::class], dependencies = [AppComponent::class])
interface AlarmHistroyDealComponent {

    fun inject(activity: AlarmHistroyDealActivity)
}
