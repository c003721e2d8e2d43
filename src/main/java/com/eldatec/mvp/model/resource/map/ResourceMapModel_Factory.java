/*
 * Creates ResourceMapModel instances. The repository manager goes into the constructor, and
 * afterwards ResourceMapModel_MembersInjector's static setters store a Gson and the Application on
 * the new object. Providers are asked for values on every get() call, so separate calls return
 * separate models.
 */
package com.eldatec.mvp.model.resource.map;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceMapModel_Factory implements Factory<ResourceMapModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ResourceMapModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ResourceMapModel get() {
    // The object has to exist before its fields can be set, so the constructor sees mGson and
    // mApplication as null.
    ResourceMapModel instance = new ResourceMapModel(repositoryManagerProvider.get());
    ResourceMapModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ResourceMapModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ResourceMapModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ResourceMapModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Returns a model built by the constructor alone; mGson and mApplication stay unset until
   * something injects them.
   */
  public static ResourceMapModel newInstance(IRepositoryManager repositoryManager) {
    return new ResourceMapModel(repositoryManager);
  }
}
