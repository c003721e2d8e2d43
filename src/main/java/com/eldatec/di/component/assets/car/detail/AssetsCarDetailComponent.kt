/*
 * Dagger component that wires AssetsCarDetailActivity from AssetsCarDetailModule and the bindings
 * AppComponent exposes.
 */
package com.eldatec.di.component.assets.car.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.car.detail.AssetsCarDetailModule
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsCarDetailModule::class)
)
interface AssetsCarDetailComponent {
    fun inject(activity: AssetsCarDetailActivity)
}
