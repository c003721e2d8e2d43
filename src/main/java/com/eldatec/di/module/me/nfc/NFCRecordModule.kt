/*
 * Binds NFCRecordContract's View to the constructor's view and its Model to an NFCRecordModel from
 * the graph, per ActivityScope component.
 */
package com.eldatec.di.module.me.nfc

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.nfc.NFCRecordContract
import com.eldatec.mvp.model.assets.nfc.NFCRecordModel
import dagger.Module
import dagger.Provides

@Module
class NFCRecordModule(private val view: NFCRecordContract.View) {

    @ActivityScope
    @Provides
    fun provideNFCRecordView(): NFCRecordContract.View = this.view

    /**
     * Dagger builds NFCRecordModel itself.
     */
    @ActivityScope
    @Provides
    fun provideNFCRecordModel(model: NFCRecordModel): NFCRecordContract.Model = model
}
