/*
 * Injects Gson and Application into SearchOrganizeModel fields after the object exists. The
 * providers given to create() are held and read once per injectMembers call, Gson first and then
 * Application. SearchOrganizeModel_Factory does not use this object and calls the static setters
 * itself.
 */
package com.eldatec.mvp.model.organize;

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
public final class SearchOrganizeModel_MembersInjector implements MembersInjector<SearchOrganizeModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SearchOrganizeModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<SearchOrganizeModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SearchOrganizeModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(SearchOrganizeModel instance) {
    // Each call fetches fresh values from the providers, so injecting the same instance twice
    // overwrites both fields with whatever the providers return then.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(SearchOrganizeModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(SearchOrganizeModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
