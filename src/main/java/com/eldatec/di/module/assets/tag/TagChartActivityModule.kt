/*
 * Supplies TagChartActivityContract's View, given at construction, and its Model, backed by
 * TagChatActivityModel, to one ActivityScope component.
 */
package com.eldatec.di.module.assets.tag

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.assets.tag.TagChartActivityContract
import com.eldatec.mvp.model.assets.tag.TagChatActivityModel
import dagger.Module
import dagger.Provides

@Module
class TagChartActivityModule(private val view: TagChartActivityContract.View) {

    @ActivityScope
    @Provides
    fun provideTagChartActivityView(): TagChartActivityContract.View = this.view

    /**
     * Dagger builds TagChatActivityModel and exposes it only as the Model interface.
     */
    @ActivityScope
    @Provides
    fun provideTagChartActivityModel(model: TagChatActivityModel): TagChartActivityContract.Model = model
}
