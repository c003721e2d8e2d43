/*
 * Fills OrganizeModel's Gson and Application fields on an instance that already exists.
 * injectMembers pulls one value from each stored provider and hands it to the matching static
 * setter. OrganizeModel_Factory also calls these static setters directly after construction, so
 * the fields are written the same way on both paths.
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
public final class OrganizeModel_MembersInjector implements MembersInjector<OrganizeModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public OrganizeModel_MembersInjector(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<OrganizeModel> create(Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new OrganizeModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(OrganizeModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  // Writes the field directly, so the field must be reachable from this package; a null value is
  // stored as is.
  public static void injectMGson(OrganizeModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(OrganizeModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
