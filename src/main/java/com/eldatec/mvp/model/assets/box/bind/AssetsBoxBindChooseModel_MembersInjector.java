/*
 * Writes the Gson and Application dependencies into an AssetsBoxBindChooseModel that already
 * exists. injectMembers takes one value from each stored provider and forwards it to the static
 * setters. The model's factory reuses those same setters after construction. Because the setters
 * assign the fields directly, the fields cannot be private.
 */
package com.eldatec.mvp.model.assets.box.bind;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxBindChooseModel_MembersInjector
    implements MembersInjector<AssetsBoxBindChooseModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxBindChooseModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxBindChooseModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsBoxBindChooseModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  /**
   * Each call asks both providers again. The instance passed in must already be fully constructed.
   */
  @Override
  public void injectMembers(AssetsBoxBindChooseModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsBoxBindChooseModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxBindChooseModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
