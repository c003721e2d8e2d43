/*
 * Creates AddDeviceModel instances. get() passes an IRepositoryManager from its provider to the
 * constructor and then injects Gson and Application into fields through
 * AddDeviceModel_MembersInjector. Nothing is cached, so every get() queries all three providers
 * and returns a new object.
 */
package com.eldatec.mvp.model.home.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddDeviceModel_Factory implements Factory<AddDeviceModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AddDeviceModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AddDeviceModel get() {
    // Constructor first, field setters after: during AddDeviceModel's constructor, mGson and
    // mApplication are not yet assigned.
    AddDeviceModel instance = new AddDeviceModel(repositoryManagerProvider.get());
    AddDeviceModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AddDeviceModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AddDeviceModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AddDeviceModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * The result has neither mGson nor mApplication set.
   */
  public static AddDeviceModel newInstance(IRepositoryManager repositoryManager) {
    return new AddDeviceModel(repositoryManager);
  }
}
