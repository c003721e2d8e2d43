/*
 * Fills the Gson and Application fields of a constructed ClassifyAlarmTypeModel. injectMembers()
 * gets one value from each provider and hands it to the static setters, and the model's factory
 * calls the same setters right after construction.
 */
package com.eldatec.mvp.model.me.classify;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassifyAlarmTypeModel_MembersInjector implements MembersInjector<ClassifyAlarmTypeModel> {
    private final Provider<Gson> mGsonProvider;

    private final Provider<Application> mApplicationProvider;

    public ClassifyAlarmTypeModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        this.mGsonProvider = mGsonProvider;
        this.mApplicationProvider = mApplicationProvider;
    }

    public static MembersInjector<ClassifyAlarmTypeModel> create(
            Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
        return new ClassifyAlarmTypeModel_MembersInjector(mGsonProvider, mApplicationProvider);
    }

    @Override
    public void injectMembers(ClassifyAlarmTypeModel instance) {
        // The providers are read at injection time, not when this injector is built, so changes in
        // what they return show up on the next call.
        injectMGson(instance, mGsonProvider.get());
        injectMApplication(instance, mApplicationProvider.get());
    }

    public static void injectMGson(ClassifyAlarmTypeModel instance, Gson mGson) {
        instance.mGson = mGson;
    }

    public static void injectMApplication(ClassifyAlarmTypeModel instance, Application mApplication) {
        // Stores the value unchanged, including null, since the setter does no validation.
        instance.mApplication = mApplication;
    }
}
