/*
 * Sets the Gson and Application fields of a BlueUploadActivityModel after it is constructed.
 * injectMembers reads both values from its stored providers. injectMGson and injectMApplication
 * are static, take the value directly and need no injector object, which is how
 * BlueUploadActivityModel_Factory calls them.
 */
package com.eldatec.mvp.model.assets.ble;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlueUploadActivityModel_MembersInjector implements MembersInjector<BlueUploadActivityModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public BlueUploadActivityModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BlueUploadActivityModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new BlueUploadActivityModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BlueUploadActivityModel instance) {
    // The fields are written directly, so the model must expose them to this package. A null
    // instance fails with a NullPointerException.
    instance.mGson = mGsonProvider.get();
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMGson(BlueUploadActivityModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      BlueUploadActivityModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
