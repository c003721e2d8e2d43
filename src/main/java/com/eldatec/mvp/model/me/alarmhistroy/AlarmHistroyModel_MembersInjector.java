/*
 * Sets the mGson and mApplication fields on an AlarmHistroyModel that already exists.
 * injectMembers fetches a value from each of its two providers per call and forwards them to the
 * static setters. AlarmHistroyModel_Factory uses the same setters right after construction, so
 * both routes share one implementation of field injection.
 */
package com.eldatec.mvp.model.me.alarmhistroy;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmHistroyModel_MembersInjector implements MembersInjector<AlarmHistroyModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AlarmHistroyModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AlarmHistroyModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AlarmHistroyModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  /**
   * Leaves the constructor argument alone, because the IRepositoryManager is supplied only by
   * whoever constructs the object.
   */
  @Override
  public void injectMembers(AlarmHistroyModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AlarmHistroyModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AlarmHistroyModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
