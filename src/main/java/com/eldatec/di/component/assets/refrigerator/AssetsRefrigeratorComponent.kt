/*
 * Dagger component for the refrigerator list and refrigerator search result screens, built from
 * AssetsRefrigeratorModule and the bindings AppComponent exposes.
 */
package com.eldatec.di.component.assets.refrigerator

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.refrigerator.AssetsRefrigeratorModule
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.search.AssetsRefrigeratorSearchResultActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsRefrigeratorModule::class)
)
/**
 * Scoped bindings here are cached per instance, so the two screens share them only when they
 * inject through one instance.
 */
interface AssetsRefrigeratorComponent {
    fun inject(activity: AssetsRefrigeratorActivity)
    /**
     * Overloads are resolved by the argument's compile-time type.
     */
    fun inject(activity: AssetsRefrigeratorSearchResultActivity)
}
