/*
 * Produces EquipAddModel objects for Dagger. The constructor receives the repository manager.
 * After that, Gson and Application are written into fields using the static setters of
 * EquipAddModel_MembersInjector. The providers are kept unused until get() runs, and every get()
 * call creates a separate model with all three dependencies applied.
 */
package com.eldatec.mvp.model.equip.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipAddModel_Factory implements Factory<EquipAddModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipAddModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public EquipAddModel get() {
    // The object has to exist before its fields can be injected, so construction comes first.
    // Because of this order, the EquipAddModel constructor runs before mGson and mApplication hold
    // the injected values.
    EquipAddModel instance = new EquipAddModel(repositoryManagerProvider.get());
    EquipAddModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    EquipAddModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static EquipAddModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new EquipAddModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Creates the model with only its constructor dependency. The Gson and Application fields must
   * be set separately, for example through EquipAddModel_MembersInjector.injectMembers.
   */
  public static EquipAddModel newInstance(IRepositoryManager repositoryManager) {
    return new EquipAddModel(repositoryManager);
  }
}
