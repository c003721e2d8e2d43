/*
 * Sets the Gson and Application fields of an already-constructed EquipAddModel. injectMembers
 * pulls one value from each provider on every call. The static injectors are also what
 * EquipAddModel_Factory calls after it constructs the model.
 */
package com.eldatec.mvp.model.equip.add;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipAddModel_MembersInjector implements MembersInjector<EquipAddModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipAddModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<EquipAddModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new EquipAddModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(EquipAddModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * This is a plain field write from another class. EquipAddModel's mGson therefore has to be
   * accessible within this package, and the same applies to mApplication below.
   */
  public static void injectMGson(EquipAddModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      EquipAddModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
