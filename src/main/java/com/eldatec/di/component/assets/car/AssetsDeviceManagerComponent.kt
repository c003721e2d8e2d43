/*
 * Dagger component that supplies AssetsDeviceManagerActivity from AssetsDeviceManagerModule and
 * AppComponent's exposed bindings.
 */
package com.eldatec.di.component.assets.car

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.car.AssetsDeviceManagerModule
import com.eldatec.mvp.ui.activity.assets.AssetsDeviceManagerActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsDeviceManagerModule::class)
)
interface AssetsDeviceManagerComponent {
    /**
     * Members injection; the activity's injected fields stay unset until this call.
     */
    fun inject(activity: AssetsDeviceManagerActivity)
}
