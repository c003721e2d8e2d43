/*
 * Provides AssetsFirmwareUpdateContract's View, fixed at construction, and its Model, an
 * AssetsFirmwareUpdateModel that Dagger builds, to an ActivityScope component.
 */
package com.eldatec.di.module.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.c100b.AssetsFirmwareUpdateContract
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateModel
import dagger.Module
import dagger.Provides

@Module
class AssetsFirmwareUpdateModule(private val view: AssetsFirmwareUpdateContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsFirmwareUpdateView(): AssetsFirmwareUpdateContract.View = this.view

    /**
     * Because the binding is scoped, one model instance serves the whole component.
     */
    @ActivityScope
    @Provides
    fun provideAssetsFirmwareUpdateModel(model: AssetsFirmwareUpdateModel): AssetsFirmwareUpdateContract.Model = model
}
