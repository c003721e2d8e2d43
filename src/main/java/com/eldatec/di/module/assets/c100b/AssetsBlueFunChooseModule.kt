/*
 * Supplies the AssetsBlueFunChooseContract pair to an ActivityScope component: the view handed to
 * the constructor and an AssetsBlueFunChooseModel taken from the graph.
 */
package com.eldatec.di.module.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.c100b.AssetsBlueFunChooseContract
import com.eldatec.mvp.model.assets.c100b.AssetsBlueFunChooseModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBlueFunChooseModule(private val view: AssetsBlueFunChooseContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsBlueFunChooseView(): AssetsBlueFunChooseContract.View = this.view

    /**
     * Any request for the Model interface receives this AssetsBlueFunChooseModel.
     */
    @ActivityScope
    @Provides
    fun provideAssetsBlueFunChooseModel(model: AssetsBlueFunChooseModel): AssetsBlueFunChooseContract.Model = model
}
