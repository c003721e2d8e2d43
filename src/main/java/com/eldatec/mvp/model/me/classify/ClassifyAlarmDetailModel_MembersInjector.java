/*
 * Fills the mGson and mApplication fields of an already built ClassifyAlarmDetailModel from two
 * providers. injectMembers() takes one value from each provider and passes it to the static
 * setters, which the matching factory also calls straight after construction.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassifyAlarmDetailModel_MembersInjector implements MembersInjector<ClassifyAlarmDetailModel> {
    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmDetailModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    public static MembersInjector<ClassifyAlarmDetailModel> create(
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
    }

    @Override
    public void injectMembers(ClassifyAlarmDetailModel instance) {
        // Each call fetches new values from the providers, so injecting the same object twice may
        // assign different instances if the providers are unscoped.
        injectMGson(instance, mGsonProvider.get());
        injectMApplication(instance, mApplicationProvider.get());
    }

    public static void injectMGson(ClassifyAlarmDetailModel instance, Gson mGson) {
        // Assigns the field directly, which only compiles while mGson stays visible to this
        // package.
        instance.mGson = mGson;
    }

    public static void injectMApplication(ClassifyAlarmDetailModel instance, Application mApplication) {
        instance.mApplication = mApplication;
    }
}
