/*
 * Supplies the assets contract's view, fixed at construction, and the injected AssetsModel as its
 * Model, each kept once per fragment-scoped component.
 */
package com.eldatec.di.module.assets

import com.jess.arms.di.scope.FragmentScope
import com.eldatec.mvp.contract.assets.AssetsContract
import com.eldatec.mvp.model.assets.AssetsModel
import dagger.Module
import dagger.Provides

@Module
class AssetsModule(private val view: AssetsContract.View) {

    @FragmentScope
    @Provides
    fun provideAssetsView(): AssetsContract.View = this.view

    @FragmentScope
    @Provides
    fun provideAssetsModel(model: AssetsModel): AssetsContract.Model = model
}
