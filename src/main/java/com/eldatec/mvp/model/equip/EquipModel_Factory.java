/*
 * Builds EquipModel objects for Dagger. The repository manager goes into the constructor, then the
 * Gson and Application values are written into fields through EquipModel_MembersInjector. The
 * three providers are stored when the factory is made and are only asked for values inside get(),
 * so each get() call constructs a new, fully wired model.
 */
package com.eldatec.mvp.model.equip;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipModel_Factory implements Factory<EquipModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public EquipModel get() {
    // Constructor injection has to run first because field injection needs an existing object.
    // Since the fields are set afterwards, the EquipModel constructor cannot use mGson or
    // mApplication.
    EquipModel instance = new EquipModel(repositoryManagerProvider.get());
    EquipModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    EquipModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static EquipModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new EquipModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds the model from the repository manager alone. mGson and mApplication are left for a
   * members injector to fill in.
   */
  public static EquipModel newInstance(IRepositoryManager repositoryManager) {
    return new EquipModel(repositoryManager);
  }
}
