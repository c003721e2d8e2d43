/*
 * Provides an ActivityScope component with the AssetsRefrigeratorAddContract view, fixed when this
 * module is created, and an AssetsRefrigeratorAddModel built by Dagger, each behind its contract
 * interface.
 */
package com.eldatec.di.module.assets.refrigerator.add

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract
import com.eldatec.mvp.model.assets.refrigerator.add.AssetsRefrigeratorAddModel
import dagger.Module
import dagger.Provides

@Module
class AssetsRefrigeratorAddModule(private val view: AssetsRefrigeratorAddContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorAddView(): AssetsRefrigeratorAddContract.View = this.view

    /**
     * Exposing the interface keeps consumers independent of AssetsRefrigeratorAddModel's own type.
     */
    @ActivityScope
    @Provides
    fun provideAssetsRefrigeratorAddModel(model: AssetsRefrigeratorAddModel): AssetsRefrigeratorAddContract.Model = model
}
