/*
 * Module for the asset box contract: the view comes from the constructor, and AssetsBoxModel,
 * built by Dagger, is exposed as the Model, both activity-scoped.
 */
package com.eldatec.di.module.assets.box

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.box.AssetsBoxContract
import com.eldatec.mvp.model.assets.box.AssetsBoxModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBoxModule(private val view: AssetsBoxContract.View)
{

    @ActivityScope
    @Provides
    fun provideAssetsBoxView(): AssetsBoxContract.View = this.view

    @ActivityScope
    @Provides
    fun provideAssetsBoxModel(model: AssetsBoxModel): AssetsBoxContract.Model = model
}
