/*
 * Fills the mGson and mApplication fields of an existing AssetsBoxUnityModel. injectMembers draws
 * both values from the providers stored at construction. The two static setters assign given
 * values directly, and AssetsBoxUnityModel_Factory uses them after building a model.
 */
package com.eldatec.mvp.model.assets.box.unity;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxUnityModel_MembersInjector implements MembersInjector<AssetsBoxUnityModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxUnityModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxUnityModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxUnityModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsBoxUnityModel instance) {
    // mGson is set first, then mApplication; each call asks the providers again and overwrites the
    // current field values.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * This writes the field directly, and the field must be visible from this package for the
   * assignment to compile.
   */
  public static void injectMGson(AssetsBoxUnityModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxUnityModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
