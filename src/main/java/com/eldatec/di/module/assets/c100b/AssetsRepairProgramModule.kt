/*
 * Exposes the view given to the constructor and an AssetsRepairProgramModel from the graph as
 * AssetsRepairProgramContract's View and Model within one ActivityScope component.
 */
package com.eldatec.di.module.assets.c100b

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.c100b.AssetsRepairProgramContract
import com.eldatec.mvp.model.assets.c100b.AssetsRepairProgramModel
import dagger.Module
import dagger.Provides

@Module
class AssetsRepairProgramModule(private val view: AssetsRepairProgramContract.View) {

    @ActivityScope
    @Provides
    fun provideAssetsRepairProgramView(): AssetsRepairProgramContract.View = this.view

    /**
     * If Dagger cannot construct AssetsRepairProgramModel, this graph fails to compile.
     */
    @ActivityScope
    @Provides
    fun provideAssetsRepairProgramModel(model: AssetsRepairProgramModel): AssetsRepairProgramContract.Model = model
}
