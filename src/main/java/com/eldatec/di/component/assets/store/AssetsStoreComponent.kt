/*
 * Dagger component shared by the store list activity and the store search result activity, so both
 * take their @Inject members from one module and from AppComponent.
 */
package com.eldatec.di.component.assets.store

import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope
import com.eldatec.di.module.assets.store.AssetsStoreModule
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity
import com.eldatec.mvp.ui.activity.assets.store.search.AssetsStoreSearchResultActivity
import dagger.Component

@ActivityScope
@Component(modules = [AssetsStoreModule::class], dependencies = [AppComponent::class])
interface AssetsStoreComponent {

    fun inject(activity: AssetsStoreActivity)

    /**
     * Dagger picks the overload by the argument's static type.
     */
    fun inject(activity: AssetsStoreSearchResultActivity)
}
