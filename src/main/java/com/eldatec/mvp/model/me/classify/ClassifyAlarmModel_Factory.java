/*
 * Creates ClassifyAlarmModel objects in two stages. The constructor receives the repository
 * manager, then the Gson and Application fields are filled through the static setters of
 * ClassifyAlarmModel_MembersInjector. create() only stores the providers, and nothing is fetched
 * from them until get() runs.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassifyAlarmModel_Factory implements Factory<ClassifyAlarmModel> {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    @Override
    public ClassifyAlarmModel get() {
        // The repository manager is the only dependency taken by the constructor; the other two
        // arrive after the object exists, so the constructor cannot use them.
        ClassifyAlarmModel instance = new ClassifyAlarmModel(repositoryManagerProvider.get());
        ClassifyAlarmModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
        // Order matters only relative to construction: both fields are written after the
        // constructor returns and before the model is handed out.
        ClassifyAlarmModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
        return instance;
    }

    public static ClassifyAlarmModel_Factory create(
            Provider<IRepositoryManager> repositoryManagerProvider,
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
    }

    /**
     * Builds the model without Gson or Application, leaving field injection to the caller.
     */
    public static ClassifyAlarmModel newInstance(IRepositoryManager repositoryManager) {
        return new ClassifyAlarmModel(repositoryManager);
    }
}
