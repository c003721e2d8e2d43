/*
 * Hands ClassifyAssetsContract's View, fixed at construction, and its Model, a ClassifyAssetsModel
 * built by Dagger, to an ActivityScope component.
 */
package com.eldatec.di.module.me.new_classify

import com.jess.arms.di.scope.ActivityScope
import com.eldatec.mvp.contract.me.new_classify.ClassifyAssetsContract
import com.eldatec.mvp.model.me.new_classify.ClassifyAssetsModel

import dagger.Module
import dagger.Provides

@Module
class ClassifyAssetsModule(private val view: ClassifyAssetsContract.View) {
    @ActivityScope
    @Provides
    fun provideClassifyAssetsView(): ClassifyAssetsContract.View {
        return this.view
    }

    /**
     * Scoped, so the component creates this model once and reuses it for every request.
     */
    @ActivityScope
    @Provides
    fun provideClassifyAssetsModel(model: ClassifyAssetsModel): ClassifyAssetsContract.Model {
        return model
    }
}
