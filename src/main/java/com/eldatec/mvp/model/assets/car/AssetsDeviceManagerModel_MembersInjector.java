/*
 * Injects the Gson and Application fields into an existing AssetsDeviceManagerModel. The instance
 * method injectMembers reads both providers, Gson before Application. The static inject methods
 * let AssetsDeviceManagerModel_Factory set the same fields with values it has already obtained.
 */
package com.eldatec.mvp.model.assets.car;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsDeviceManagerModel_MembersInjector implements MembersInjector<AssetsDeviceManagerModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsDeviceManagerModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsDeviceManagerModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsDeviceManagerModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsDeviceManagerModel instance) {
    // Each call asks the providers again. Injecting twice can therefore replace the fields with
    // different objects if the providers do not return a shared instance.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsDeviceManagerModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsDeviceManagerModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
