/*
 * Produces ClassifyAlarmModifyModel objects for Dagger by constructor plus field injection. get()
 * builds the model from the repository manager provider, then fills mGson and mApplication through
 * ClassifyAlarmModifyModel_MembersInjector. newInstance() covers only the constructor step, and
 * create() packages the three providers into a factory.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassifyAlarmModifyModel_Factory implements Factory<ClassifyAlarmModifyModel> {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmModifyModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    @Override
    public ClassifyAlarmModifyModel get() {
        // The constructor runs first because the field setters need an existing object to write
        // into.
        ClassifyAlarmModifyModel instance = new ClassifyAlarmModifyModel(repositoryManagerProvider.get());
        ClassifyAlarmModifyModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
        // Both setters receive fresh provider values on each get(), so two models share a Gson or
        // Application only if the providers return the same one.
        ClassifyAlarmModifyModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        return instance;
    }

    public static ClassifyAlarmModifyModel_Factory create(
            Provider<IRepositoryManager> repositoryManagerProvider,
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmModifyModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
    }

    /**
     * The returned model has neither mGson nor mApplication set by this method; use get() or a
     * members injector when those fields are needed.
     */
    public static ClassifyAlarmModifyModel newInstance(IRepositoryManager repositoryManager) {
        return new ClassifyAlarmModifyModel(repositoryManager);
    }
}
