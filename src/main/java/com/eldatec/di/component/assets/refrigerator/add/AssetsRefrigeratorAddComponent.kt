/*
 * Dagger component that injects RefrigeratorTypeChooseActivity using AssetsRefrigeratorAddModule
 * plus AppComponent's exposed bindings.
 */
package com.eldatec.di.component.assets.refrigerator.add

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.refrigerator.add.AssetsRefrigeratorAddModule
import com.eldatec.mvp.ui.activity.assets.refrigerator.RefrigeratorTypeChooseActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class),
    modules = arrayOf(AssetsRefrigeratorAddModule::class)
)
interface AssetsRefrigeratorAddComponent {
    fun inject(activity: RefrigeratorTypeChooseActivity)
}
