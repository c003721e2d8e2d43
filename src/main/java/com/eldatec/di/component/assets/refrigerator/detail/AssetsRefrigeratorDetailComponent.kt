/*
 * Dagger component that fills the @Inject members of the refrigerator detail activity, resolving
 * them from its module and from what AppComponent exposes.
 */
package com.eldatec.di.component.assets.refrigerator.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.refrigerator.detail.AssetsRefrigeratorDetailModule
import com.eldatec.mvp.ui.activity.assets.refrigerator.detail.AssetsRefrigeratorDetailActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsRefrigeratorDetailModule::class], dependencies = [AppComponent::class])
interface AssetsRefrigeratorDetailComponent {

    /**
     * Call this before the activity reads any injected field.
     */
    fun inject(activity: AssetsRefrigeratorDetailActivity)
}
