/*
 * Dagger component for the car list and car search result screens, combining AssetsCarModule with
 * the bindings AppComponent exposes.
 */
package com.eldatec.di.component.assets.car

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.car.AssetsCarModule
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.car.search.AssetsCarSearchResultActivity

import dagger.Component

@ActivityScope
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsCarModule::class))
interface AssetsCarComponent {
    fun inject(activity: AssetsCarActivity)

    fun inject(activity: AssetsCarSearchResultActivity)
}
