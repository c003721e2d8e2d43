/*
 * Completes a SpoTableHeaderItemModel by writing its Gson and Application fields. create() returns
 * this injector typed as MembersInjector, and its injectMembers reads both stored providers and
 * forwards the values to the static setters. SpoTableHeaderItemModel_Factory calls those same
 * setters directly, so any change to how a field is set belongs in them.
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
public final class SpoTableHeaderItemModel_MembersInjector implements MembersInjector<SpoTableHeaderItemModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SpoTableHeaderItemModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<SpoTableHeaderItemModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SpoTableHeaderItemModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(SpoTableHeaderItemModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(SpoTableHeaderItemModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  // Plain field assignment with no checks; a null instance throws NullPointerException.
  public static void injectMApplication(SpoTableHeaderItemModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
