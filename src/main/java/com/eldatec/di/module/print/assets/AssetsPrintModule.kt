/*
 * Provides the AssetsPrintContract View and Model for an activity-scoped Dagger component.
 */
package com.eldatec.di.module.print.assets

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.print.assets.AssetsPrintContract
import com.eldatec.mvp.model.print.assets.AssetsPrintModel

import dagger.Module
import dagger.Provides

@Module
class AssetsPrintModule(private val view: AssetsPrintContract.View) {
    @ActivityScope
    @Provides
    fun provideAssetsPrintView(): AssetsPrintContract.View {
        // This must be the screen that created the module, because the presenter's view calls land
        // on this exact object.
        return this.view
    }

    @ActivityScope
    @Provides
    fun provideAssetsPrintModel(model: AssetsPrintModel): AssetsPrintContract.Model {
        return model
    }
}
