/*
 * Activity-scoped module for the box bind choose contract; it returns the view it was constructed
 * with and maps the injected model class to the contract's Model.
 */
package com.eldatec.di.module.assets.box.bind

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.box.bind.AssetsBoxBindChooseContract
import com.eldatec.mvp.model.assets.box.bind.AssetsBoxBindChooseModel
import dagger.Module
import dagger.Provides

@Module
class AssetsBoxBindChooseModule(private val view: AssetsBoxBindChooseContract.View)
{

    @ActivityScope
    @Provides
    fun provideAssetsBoxBindChooseView(): AssetsBoxBindChooseContract.View = this.view

    /**
     * Dagger must resolve AssetsBoxBindChooseModel through its own binding; this method only
     * narrows it to the interface.
     */
    @ActivityScope
    @Provides
    fun provideAssetsBoxBindChooseModel(model: AssetsBoxBindChooseModel): AssetsBoxBindChooseContract.Model = model
}
