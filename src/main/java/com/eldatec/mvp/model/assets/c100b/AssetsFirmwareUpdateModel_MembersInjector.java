/*
 * Sets the mGson and mApplication fields of an AssetsFirmwareUpdateModel that has already been
 * built. injectMembers obtains both values from the stored providers. The static setters take
 * values as arguments, and AssetsFirmwareUpdateModel_Factory calls them right after construction.
 */
package com.eldatec.mvp.model.assets.c100b;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsFirmwareUpdateModel_MembersInjector implements MembersInjector<AssetsFirmwareUpdateModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsFirmwareUpdateModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsFirmwareUpdateModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsFirmwareUpdateModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsFirmwareUpdateModel instance) {
    // Gson is assigned first and Application second; every call pulls fresh values from the
    // providers and overwrites the existing fields.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsFirmwareUpdateModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * This assigns the argument directly, so passing null leaves mApplication null.
   */
  public static void injectMApplication(AssetsFirmwareUpdateModel instance,
      Application mApplication) {
    instance.mApplication = mApplication;
  }
}
