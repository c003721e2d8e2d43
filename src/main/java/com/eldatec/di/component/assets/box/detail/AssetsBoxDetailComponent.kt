/*
 * Dagger component that wires AssetsBoxDetailActivity from AssetsBoxDetailModule and the bindings
 * AppComponent exposes.
 */
package com.eldatec.di.component.assets.box.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.box.detail.AssetsBoxDetailModule
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity

import dagger.Component

@ActivityScope
@Component(
    dependencies = arrayOf(AppComponent::class), modules = arrayOf(AssetsBoxDetailModule::class)
)
interface AssetsBoxDetailComponent {
    /**
     * Performs members injection, so the activity's injected fields stay unset until this runs.
     */
    fun inject(activity: AssetsBoxDetailActivity)
}
