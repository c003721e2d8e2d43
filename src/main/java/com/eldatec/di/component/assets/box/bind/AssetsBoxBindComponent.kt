/*
 * Dagger component for AssetsBoxBindActivity, combining AssetsBoxBindModule with AppComponent's
 * exposed bindings.
 */
package com.eldatec.di.component.assets.box.bind

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.box.bind.AssetsBoxBindModule
import com.eldatec.mvp.ui.activity.assets.box.bind.AssetsBoxBindActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsBoxBindModule::class)
)
interface AssetsBoxBindComponent {
    fun inject(activity: AssetsBoxBindActivity)
}
