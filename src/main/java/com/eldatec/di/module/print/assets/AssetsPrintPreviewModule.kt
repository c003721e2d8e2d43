/*
 * Puts the AssetsPrintPreviewContract view, handed in at construction, and an
 * AssetsPrintPreviewModel into the Dagger graph under their contract interfaces.
 */
package com.eldatec.di.module.print.assets

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.assets.AssetsPrintPreviewContract
import com.eldatec.mvp.model.print.assets.AssetsPrintPreviewModel

import dagger.Module
import dagger.Provides

@Module
class AssetsPrintPreviewModule(private val view: AssetsPrintPreviewContract.View) {
    @ActivityScope
    @Provides
    fun provideAssetsPrintPreviewView(): AssetsPrintPreviewContract.View {
        return this.view
    }

    /**
     * With ActivityScope, the model is created once per component and reused after that.
     */
    @ActivityScope
    @Provides
    fun provideAssetsPrintPreviewModel(model: AssetsPrintPreviewModel): AssetsPrintPreviewContract.Model {
        return model
    }
}
