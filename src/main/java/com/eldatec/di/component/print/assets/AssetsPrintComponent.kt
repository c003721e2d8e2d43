/*
 * Dagger component that supplies AssetsPrintActivity from AssetsPrintModule plus AppComponent's
 * exposed bindings, with scoped objects kept per component instance.
 */
package com.eldatec.di.component.print.assets

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.print.assets.AssetsPrintModule
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsPrintModule::class], dependencies = [AppComponent::class])
interface AssetsPrintComponent {
    fun inject(activity: AssetsPrintActivity)
}
