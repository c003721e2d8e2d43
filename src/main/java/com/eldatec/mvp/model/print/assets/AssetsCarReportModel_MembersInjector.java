/*
 * Sets the Gson and Application fields on an AssetsCarReportModel after construction. It works
 * either from providers held by the instance or through static setters taking direct values, and
 * the factory reuses those setters.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarReportModel_MembersInjector implements MembersInjector<AssetsCarReportModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarReportModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsCarReportModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsCarReportModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsCarReportModel instance) {
    // Both providers are queried on every call, and any earlier field values are replaced.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsCarReportModel instance, Gson mGson) {
    // The assignment reaches the field directly, so mGson must not be made private.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsCarReportModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
