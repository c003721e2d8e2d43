/*
 * Sets the mGson and mApplication fields on an AssetsBoxDetailModel that already exists.
 * injectMembers pulls both values from the stored providers. The two static setters take values
 * directly, and AssetsBoxDetailModel_Factory calls them after it constructs a model.
 */
package com.eldatec.mvp.model.assets.box.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxDetailModel_MembersInjector implements MembersInjector<AssetsBoxDetailModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxDetailModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsBoxDetailModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsBoxDetailModel instance) {
    // Gson is assigned before Application; every call fetches new values from the providers and
    // overwrites whatever the fields held before.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * This assigns the field directly, so a null argument leaves mGson null.
   */
  public static void injectMGson(AssetsBoxDetailModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsBoxDetailModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
