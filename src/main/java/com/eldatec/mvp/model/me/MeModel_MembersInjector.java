/*
 * Assigns the mGson and mApplication fields of an existing MeModel. The instance form, built by
 * create or the constructor, holds two providers and reads each once in injectMembers. The static
 * setters take ready values and are also what MeModel_Factory invokes after constructing a
 * MeModel.
 */
package com.eldatec.mvp.model.me;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeModel_MembersInjector implements MembersInjector<MeModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public MeModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<MeModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new MeModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(MeModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(MeModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * Any Application passed, null included, is stored without checks.
   */
  public static void injectMApplication(MeModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
