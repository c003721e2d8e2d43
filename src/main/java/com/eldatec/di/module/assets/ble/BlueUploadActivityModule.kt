/*
 * Hands the upload contract's view, fixed when the module is built, and the injected
 * BlueUploadActivityModel as its Model to an activity-scoped component.
 */
package com.eldatec.di.module.assets.ble

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.ble.BlueUploadActivityContract
import com.eldatec.mvp.model.assets.ble.BlueUploadActivityModel
import dagger.Module
import dagger.Provides

@Module
class BlueUploadActivityModule(private val view: BlueUploadActivityContract.View)
{
    /**
     * Returns the view passed to the constructor rather than building one, since Dagger cannot
     * create the view itself.
     */
    @ActivityScope
    @Provides
    fun provideBlueUploadActivityView(): BlueUploadActivityContract.View = this.view

    @ActivityScope
    @Provides
    fun provideBlueUploadActivityModel(model: BlueUploadActivityModel): BlueUploadActivityContract.Model = model
}
