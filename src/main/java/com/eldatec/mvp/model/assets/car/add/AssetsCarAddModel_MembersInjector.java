/*
 * Completes an AssetsCarAddModel after construction by assigning its mGson and mApplication
 * fields. injectMembers resolves both providers and delegates to the two static setters, which
 * hold the only field writes here. AssetsCarAddModel_Factory.get() also calls those setters with
 * its own provider values.
 */
package com.eldatec.mvp.model.assets.car.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsCarAddModel_MembersInjector implements MembersInjector<AssetsCarAddModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarAddModel_MembersInjector(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AssetsCarAddModel> create(Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new AssetsCarAddModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AssetsCarAddModel instance) {
    // Gson is obtained and assigned before Application is requested, so a provider that throws
    // leaves the later field unassigned.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AssetsCarAddModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AssetsCarAddModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
