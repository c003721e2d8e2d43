/*
 * Supplies the Gson and Application fields of a ResourceMapModel after construction. injectMembers
 * fetches both values from its providers, and the static setters also serve
 * ResourceMapModel_Factory, which calls them directly with values it has already fetched.
 */
package com.eldatec.mvp.model.resource.map;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResourceMapModel_MembersInjector implements MembersInjector<ResourceMapModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ResourceMapModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<ResourceMapModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new ResourceMapModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(ResourceMapModel instance) {
    // Gson is set first, then Application, with a new provider lookup on each call.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Direct assignment with no validation, so a null argument leaves the field null.
   */
  public static void injectMGson(ResourceMapModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(ResourceMapModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
