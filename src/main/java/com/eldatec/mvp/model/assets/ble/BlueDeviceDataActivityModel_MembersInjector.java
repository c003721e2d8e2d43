/*
 * Fills the mGson and mApplication fields of a BlueDeviceDataActivityModel that already exists.
 * injectMembers pulls both from the providers kept since construction. The static injectMGson and
 * injectMApplication take ready values, and they are the route the matching factory uses.
 */
package com.eldatec.mvp.model.assets.ble;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlueDeviceDataActivityModel_MembersInjector implements MembersInjector<BlueDeviceDataActivityModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BlueDeviceDataActivityModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BlueDeviceDataActivityModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new BlueDeviceDataActivityModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BlueDeviceDataActivityModel instance) {
    // The two assignments are independent of each other, and a provider that returns null simply
    // leaves that field null.
    instance.mGson = mGsonProvider.get();
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMGson(
      BlueDeviceDataActivityModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      BlueDeviceDataActivityModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
