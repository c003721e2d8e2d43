/*
 * Provides DeviceOverdueModel objects to Dagger. The repository manager is passed in through the
 * constructor. Then the Gson and Application values are assigned to fields via
 * DeviceOverdueModel_MembersInjector's static methods. The providers are only held until get()
 * asks them for values, and each get() call constructs another model with all three dependencies
 * applied.
 */
package com.eldatec.mvp.model.equipfee;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceOverdueModel_Factory implements Factory<DeviceOverdueModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public DeviceOverdueModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public DeviceOverdueModel get() {
    // Construction has to come before field injection because the fields live on this instance. As
    // a result, the DeviceOverdueModel constructor runs while mGson and mApplication do not yet
    // hold the injected values.
    DeviceOverdueModel instance = new DeviceOverdueModel(repositoryManagerProvider.get());
    DeviceOverdueModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    DeviceOverdueModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static DeviceOverdueModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new DeviceOverdueModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds the model from its constructor dependency only. mGson and mApplication are not set here
   * and have to be injected afterwards.
   */
  public static DeviceOverdueModel newInstance(IRepositoryManager repositoryManager) {
    return new DeviceOverdueModel(repositoryManager);
  }
}
