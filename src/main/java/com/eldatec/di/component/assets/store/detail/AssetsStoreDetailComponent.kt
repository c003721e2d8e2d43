/*
 * Dagger component that injects the store detail activity using its module's bindings and the
 * objects AppComponent provides.
 */
package com.eldatec.di.component.assets.store.detail

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.store.detail.AssetsStoreDetailModule
import com.eldatec.mvp.ui.activity.assets.store.detail.AssetsStoreDetailActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsStoreDetailModule::class], dependencies = [AppComponent::class])
interface AssetsStoreDetailComponent {

    fun inject(activity: AssetsStoreDetailActivity)
}
