/*
 * Writes Gson and Application values into an EquipModel that already exists. injectMembers asks
 * each provider for one value per call. The static helpers let a factory set each field directly
 * without holding providers.
 */
package com.eldatec.mvp.model.equip;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipModel_MembersInjector implements MembersInjector<EquipModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<EquipModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new EquipModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(EquipModel instance) {
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The field is assigned directly, so mGson in EquipModel must be accessible from this package
   * and cannot be private. The Application setter below has the same requirement.
   */
  public static void injectMGson(EquipModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(
      EquipModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
