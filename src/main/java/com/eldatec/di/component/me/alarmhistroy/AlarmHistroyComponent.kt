/*
 * Dagger component shared by the alarm history list activity and its search activity, so both are
 * injected from one module and from AppComponent.
 */
package com.eldatec.di.component.me.alarmhistroy

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.me.alarmhistroy.AlarmHistroyModule
import com.eldatec.mvp.ui.activity.me.alarmhistroy.AlarmHistroyActivity
import com.eldatec.mvp.ui.activity.me.alarmhistroy.search.AlarmHistroySearchActivity
import dagger.Component

@ActivityScope
@Component(modules = [AlarmHistroyModule::class], dependencies = [AppComponent::class])
interface AlarmHistroyComponent {

    fun inject(activity: AlarmHistroyActivity)

    /**
     * Dagger resolves the overload by the declared parameter type.
     */
    fun inject(activity: AlarmHistroySearchActivity)
}
