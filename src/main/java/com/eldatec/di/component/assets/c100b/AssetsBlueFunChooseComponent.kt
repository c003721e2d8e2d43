/*
 * Dagger component that injects AssetsBlueFunChooseActivity from AssetsBlueFunChooseModule plus
 * the bindings AppComponent exposes.
 */
package com.eldatec.di.component.assets.c100b

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.c100b.AssetsBlueFunChooseModule
import com.eldatec.mvp.ui.activity.assets.c100b.AssetsBlueFunChooseActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = [AppComponent::class], modules = [AssetsBlueFunChooseModule::class]
)
interface AssetsBlueFunChooseComponent {
    fun inject(activity: AssetsBlueFunChooseActivity)
}
