/*
 * Builds ClassifyAlarmDetailModel objects for Dagger. get() passes an IRepositoryManager from its
 * provider to the constructor, then sets the Gson and Application fields through
 * ClassifyAlarmDetailModel_MembersInjector. create() wraps the three providers, while
 * newInstance() runs only the constructor.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassifyAlarmDetailModel_Factory implements Factory<ClassifyAlarmDetailModel> {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmDetailModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    @Override
    public ClassifyAlarmDetailModel get() {
        // Every get() call asks each provider again, so whether models or their dependencies are
        // shared depends on how the providers were scoped, not on this factory.
        ClassifyAlarmDetailModel instance = new ClassifyAlarmDetailModel(repositoryManagerProvider.get());
        // Field injection has to come after construction because it writes into the finished
        // object; the two setters are independent of each other.
        ClassifyAlarmDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
        ClassifyAlarmDetailModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        return instance;
    }

    public static ClassifyAlarmDetailModel_Factory create(
            Provider<IRepositoryManager> repositoryManagerProvider,
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
    }

    /**
     * Skips field injection, so mGson and mApplication keep whatever the constructor leaves in
     * them until something else assigns them.
     */
    public static ClassifyAlarmDetailModel newInstance(IRepositoryManager repositoryManager) {
        return new ClassifyAlarmDetailModel(repositoryManager);
    }
}
