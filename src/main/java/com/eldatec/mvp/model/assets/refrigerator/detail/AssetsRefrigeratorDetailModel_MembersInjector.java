/*
 * Sets the Gson and Application fields of an existing AssetsRefrigeratorDetailModel by direct
 * assignment. This is done either through injectMembers with its stored providers, or through the
 * static injectMGson and injectMApplication helpers, which AssetsRefrigeratorDetailModel_Factory
 * also calls after construction.
 */
package com.eldatec.mvp.model.assets.refrigerator.detail;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsRefrigeratorDetailModel_MembersInjector implements MembersInjector<AssetsRefrigeratorDetailModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRefrigeratorDetailModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsRefrigeratorDetailModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsRefrigeratorDetailModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsRefrigeratorDetailModel instance) {
    // Each call reads both providers afresh, Gson first, and overwrites any values already in the
    // fields.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Assigns the field directly, so mGson must be visible to this class in the same package; a null
   * argument is stored as is.
   */
  public static void injectMGson(AssetsRefrigeratorDetailModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsRefrigeratorDetailModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
