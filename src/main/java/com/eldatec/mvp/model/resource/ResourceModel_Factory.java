/*
 * Produces ResourceModel objects. get() builds one around the repository manager from its
 * provider, then sets the Gson and Application fields through ResourceModel_MembersInjector. The
 * factory holds only the three providers, so each get() call creates and fills a new model.
 */
package com.eldatec.mvp.model.resource;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceModel_Factory implements Factory<ResourceModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ResourceModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ResourceModel get() {
    // The fields are assigned only after this constructor returns, so during construction both are
    // still null.
    ResourceModel instance = new ResourceModel(repositoryManagerProvider.get());
    ResourceModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ResourceModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ResourceModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ResourceModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Constructor-only path: the result lacks Gson and Application until they are injected
   * separately.
   */
  public static ResourceModel newInstance(IRepositoryManager repositoryManager) {
    return new ResourceModel(repositoryManager);
  }
}
