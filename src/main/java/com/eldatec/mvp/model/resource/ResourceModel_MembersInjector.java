/*
 * Injects Gson and Application into an existing ResourceModel. injectMembers draws one value from
 * each stored provider, and the static setters do the actual assignment for both this class and
 * ResourceModel_Factory.
 */
package com.eldatec.mvp.model.resource;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResourceModel_MembersInjector implements MembersInjector<ResourceModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ResourceModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<ResourceModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new ResourceModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(ResourceModel instance) {
    // Order is Gson, then Application. Provider lookups are repeated on every call.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Writes the field straight through with no check, so the field cannot be private to
   * ResourceModel.
   */
  public static void injectMGson(ResourceModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(ResourceModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
