/*
 * Fills the Gson and Application fields of an AssetsCarPDFExportModel that already exists.
 * injectMembers reads the stored providers, while the static setters take plain values and are
 * also called by the factory, so both paths write the same fields.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarPDFExportModel_MembersInjector implements MembersInjector<AssetsCarPDFExportModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarPDFExportModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsCarPDFExportModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsCarPDFExportModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsCarPDFExportModel instance) {
    // Each call fetches fresh values from both providers and overwrites whatever the fields held,
    // Gson first and then Application.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsCarPDFExportModel instance, Gson mGson) {
    // The field is assigned directly, so it must stay visible within this package or this line
    // will not compile.
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsCarPDFExportModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
