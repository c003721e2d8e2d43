/*
 * Supplies AssetsBoxBindContract's view, taken from the constructor, and AssetsBoxBindModel as its
 * Model, each created once per activity-scoped component that includes this module.
 */
package com.eldatec.di.module.assets.box.bind

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindContract
import com.eldatec.mvp.model.assets.box.bind.AssetsBoxBindModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBoxBindModule(private val view: AssetsBoxBindContract.View)
{

    @ActivityScope
    @Provides
    fun provideAssetsBoxBindView(): AssetsBoxBindContract.View = this.view

    @ActivityScope
    @Provides
    fun provideAssetsBoxBindModel(model: AssetsBoxBindModel): AssetsBoxBindContract.Model = model
}
