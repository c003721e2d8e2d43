/*
 * Sets the Gson and Application fields on a SinglePrintPreviewModel after it has been built.
 * Providers given at construction feed injectMembers, and the two static methods are the same
 * assignments used directly by SinglePrintPreviewModel_Factory.
 */
package com.eldatec.mvp.model.print.single;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SinglePrintPreviewModel_MembersInjector implements MembersInjector<SinglePrintPreviewModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SinglePrintPreviewModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<SinglePrintPreviewModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new SinglePrintPreviewModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(SinglePrintPreviewModel instance) {
    // Each provider is queried once per call, so injecting the same model twice may replace its
    // fields with different objects.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Plain field write: whatever value is passed, null included, is stored as given.
   */
  public static void injectMGson(SinglePrintPreviewModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(SinglePrintPreviewModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
