/*
 * Sets the Gson and Application fields on an existing ClassifyAlarmModel. injectMembers() pulls
 * one value from each stored provider and passes it to injectMGson and injectMApplication, and the
 * model's factory reuses those two static setters right after constructing the object.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassifyAlarmModel_MembersInjector implements MembersInjector<ClassifyAlarmModel> {
    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    public static MembersInjector<ClassifyAlarmModel> create(
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmModel_MembersInjector(mGsonProvider, mApplicationProvider);
    }

    @Override
    public void injectMembers(ClassifyAlarmModel instance) {
        // Providers are queried on every call rather than once in the constructor, so the values
        // follow whatever scoping the providers have.
        injectMGson(instance, mGsonProvider.get());
        injectMApplication(instance, mApplicationProvider.get());
    }

    public static void injectMGson(ClassifyAlarmModel instance, Gson mGson) {
        // A plain field write with no checks, so a null from the provider is stored as is.
        instance.mGson = mGson;
    }

    public static void injectMApplication(ClassifyAlarmModel instance, Application mApplication) {
        instance.mApplication = mApplication;
    }
}
