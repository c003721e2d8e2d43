/*
 * Exposes the view passed to the constructor and an AssetsStoreModel as AssetsStoreContract's View
 * and Model inside one ActivityScope component.
 */
package com.eldatec.di.module.assets.store

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.store.AssetsStoreContract
import com.eldatec.mvp.model.assets.store.AssetsStoreModel
import dagger.Module
import dagger.Provides

@Module
class AssetsStoreModule(private val view: AssetsStoreContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsStoreView(): AssetsStoreContract.View = this.view

    /**
     * AssetsStoreModel is supplied by the graph, not by this module.
     */
    @ActivityScope
    @Provides
    fun provideAssetsStoreModel(model: AssetsStoreModel): AssetsStoreContract.Model = model
}
