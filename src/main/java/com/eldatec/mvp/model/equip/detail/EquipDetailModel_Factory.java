/*
 * Supplies EquipDetailModel instances to Dagger. The repository manager is passed to the
 * constructor. Next, the Gson and Application dependencies are assigned to fields using
 * EquipDetailModel_MembersInjector's static methods. No provider is queried until get(), and each
 * call builds a new model rather than returning a kept one.
 */
package com.eldatec.mvp.model.equip.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipDetailModel_Factory implements Factory<EquipDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public EquipDetailModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public EquipDetailModel get() {
    // Construction must happen before field injection, since the fields belong to this instance.
    // Anything the EquipDetailModel constructor does therefore sees mGson and mApplication before
    // the injected values are written.
    EquipDetailModel instance = new EquipDetailModel(repositoryManagerProvider.get());
    EquipDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    EquipDetailModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static EquipDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new EquipDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Takes only the constructor argument. The returned model has not had mGson or mApplication
   * injected, so those need a separate injection step.
   */
  public static EquipDetailModel newInstance(IRepositoryManager repositoryManager) {
    return new EquipDetailModel(repositoryManager);
  }
}
