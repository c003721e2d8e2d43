/*
 * Sets the Gson and Application fields of an existing AlarmHistroyDetailModel. injectMembers takes
 * a value from each of its two providers and forwards it to the static injectMGson and
 * injectMApplication methods. The factory reuses those two static methods with its own providers.
 */
package com.eldatec.mvp.model.me.alarmhistroy.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmHistroyDetailModel_MembersInjector implements MembersInjector<AlarmHistroyDetailModel> {
  private final Provider<Gson> mGsonProvider;
  private final Provider<Application> mApplicationProvider;
  
  public AlarmHistroyDetailModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AlarmHistroyDetailModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {  
    return new AlarmHistroyDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AlarmHistroyDetailModel instance) {  
    // Providers are queried on every call, in the order Gson and then Application, and nothing is
    // remembered between injections.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }
  
  public static void injectMGson(AlarmHistroyDetailModel instance, Gson mGson) {  
    instance.mGson = mGson;
  }
  
  public static void injectMApplication(AlarmHistroyDetailModel instance,
      Application mApplication) {  
    // A plain field write: it overwrites any earlier value, and mApplication must remain
    // accessible from this package for this to compile.
    instance.mApplication = mApplication;
  }
}
