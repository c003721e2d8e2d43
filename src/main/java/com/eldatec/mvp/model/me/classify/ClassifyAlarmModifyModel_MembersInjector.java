/*
 * Writes the mGson and mApplication fields of a ClassifyAlarmModifyModel that already exists.
 * injectMembers() reads one value from each provider and forwards it to the static setters, which
 * the factory for this model also calls directly after it runs the constructor.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassifyAlarmModifyModel_MembersInjector implements MembersInjector<ClassifyAlarmModifyModel> {
    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmModifyModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    public static MembersInjector<ClassifyAlarmModifyModel> create(
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmModifyModel_MembersInjector(mGsonProvider, mApplicationProvider);
    }

    @Override
    public void injectMembers(ClassifyAlarmModifyModel instance) {
        // Nothing stops this from running more than once; a repeat call simply overwrites both
        // fields with whatever the providers return then.
        injectMGson(instance, mGsonProvider.get());
        injectMApplication(instance, mApplicationProvider.get());
    }

    public static void injectMGson(ClassifyAlarmModifyModel instance, Gson mGson) {
        // Direct assignment, so the field must stay non-private and within this package for this
        // to compile.
        instance.mGson = mGson;
    }

    public static void injectMApplication(ClassifyAlarmModifyModel instance, Application mApplication) {
        instance.mApplication = mApplication;
    }
}
