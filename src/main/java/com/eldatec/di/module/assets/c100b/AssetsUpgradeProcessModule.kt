/*
 * Dagger module pairing the AssetsUpgradeProcessContract view supplied at construction with an
 * AssetsUpgradeProcessModel, both cached per ActivityScope component under the contract's
 * interfaces.
 */
package com.eldatec.di.module.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.c100b.AssetsUpgradeProcessContract
import com.eldatec.mvp.model.assets.c100b.AssetsUpgradeProcessModel
import dagger.Module
import dagger.Provides

@Module
class AssetsUpgradeProcessModule(private val view: AssetsUpgradeProcessContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsUpgradeProcessView(): AssetsUpgradeProcessContract.View = this.view

    /**
     * Binding to the interface hides the concrete model class from anyone who injects the Model.
     */
    @ActivityScope
    @Provides
    fun provideAssetsUpgradeProcessModel(model: AssetsUpgradeProcessModel): AssetsUpgradeProcessContract.Model = model
}
