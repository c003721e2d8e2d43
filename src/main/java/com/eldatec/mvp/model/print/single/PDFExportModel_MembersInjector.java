/*
 * Fills the Gson and Application fields of a PDFExportModel that already exists. injectMembers
 * pulls one value from each provider, while the static setters let a caller such as
 * PDFExportModel_Factory pass values directly.
 */
package com.eldatec.mvp.model.print.single;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PDFExportModel_MembersInjector implements MembersInjector<PDFExportModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public PDFExportModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<PDFExportModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new PDFExportModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(PDFExportModel instance) {
    // Gson is set before Application. Each call asks the providers again rather than reusing
    // values from an earlier call.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Assigns the field directly with no null check, which requires mGson to be visible from this
   * package.
   */
  public static void injectMGson(PDFExportModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(PDFExportModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
