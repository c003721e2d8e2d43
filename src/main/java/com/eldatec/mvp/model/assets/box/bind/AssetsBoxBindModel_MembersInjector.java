/*
 * Fills the Gson and Application fields of an AssetsBoxBindModel that already exists.
 * injectMembers draws one value from each stored provider and passes it to the static setters. The
 * model's factory calls those setters directly right after building the object. The direct field
 * writes require the fields to be accessible from this package.
 */
package com.eldatec.mvp.model.assets.box.bind;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxBindModel_MembersInjector
    implements MembersInjector<AssetsBoxBindModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxBindModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxBindModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsBoxBindModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  /**
   * Both providers are consulted on every call. Nothing here constructs the instance, so it must
   * already exist and must not be null.
   */
  @Override
  public void injectMembers(AssetsBoxBindModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsBoxBindModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxBindModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
