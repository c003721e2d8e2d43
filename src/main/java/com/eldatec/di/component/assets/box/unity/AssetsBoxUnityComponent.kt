/*
 * Dagger component that supplies AssetsBoxUnityActivity with bindings from AssetsBoxUnityModule
 * and from AppComponent.
 */
package com.eldatec.di.component.assets.box.unity

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.box.unity.AssetsBoxUnityModule
import com.eldatec.mvp.ui.activity.assets.box.unity.AssetsBoxUnityActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsBoxUnityModule::class)
)
interface AssetsBoxUnityComponent {
    fun inject(activity: AssetsBoxUnityActivity)
}
