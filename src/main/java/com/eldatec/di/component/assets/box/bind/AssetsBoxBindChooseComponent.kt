/*
 * Dagger component that injects AssetsBoxBindChooseActivity using AssetsBoxBindChooseModule plus
 * the bindings AppComponent exposes, under @ActivityScope.
 */
package com.eldatec.di.component.assets.box.bind

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.box.bind.AssetsBoxBindChooseModule
import com.eldatec.mvp.ui.activity.assets.box.bind.AssetsBoxBindChooseActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsBoxBindChooseModule::class)
)
interface AssetsBoxBindChooseComponent {
    fun inject(activity: AssetsBoxBindChooseActivity)
}
