/*
 * Assigns SinglePrintModel's mGson and mApplication fields from two providers. The instance method
 * serves callers that already hold a model. The two static methods do the actual writes and are
 * shared with SinglePrintModel_Factory, which calls them right after constructing the model.
 */
package com.eldatec.mvp.model.print;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class SinglePrintModel_MembersInjector implements MembersInjector<SinglePrintModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SinglePrintModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<SinglePrintModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SinglePrintModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(SinglePrintModel instance) {
    // Gson is set before Application. Neither setter checks for null or for a value already
    // present, so a second call replaces both.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(SinglePrintModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(SinglePrintModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
