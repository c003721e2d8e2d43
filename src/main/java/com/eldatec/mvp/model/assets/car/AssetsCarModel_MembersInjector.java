/*
 * Sets AssetsCarModel's mGson and mApplication fields on an instance that already exists.
 * injectMembers takes one value from each provider, Gson first and then Application, and passes
 * them to the static setters. AssetsCarModel_Factory also calls those setters directly. The
 * repository manager is not handled here because it arrives through the constructor.
 */
package com.eldatec.mvp.model.assets.car;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarModel_MembersInjector implements MembersInjector<AssetsCarModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarModel_MembersInjector(
          Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsCarModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsCarModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsCarModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The field is written directly, so mGson must stay visible to this package rather than private.
   */
  public static void injectMGson(AssetsCarModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsCarModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
