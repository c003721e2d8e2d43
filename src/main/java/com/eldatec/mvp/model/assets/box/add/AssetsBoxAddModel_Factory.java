/*
 * Produces AssetsBoxAddModel instances for Dagger. get builds the model from the repository
 * manager its provider supplies, then fills the model's Gson and Application fields through
 * AssetsBoxAddModel_MembersInjector's static setters. The factory only stores its three providers
 * and reads them when get is called. create is a static wrapper around the constructor, and
 * newInstance skips field injection entirely.
 */
package com.eldatec.mvp.model.assets.box.add;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxAddModel_Factory implements Factory<AssetsBoxAddModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxAddModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * The order is fixed: the object is constructed first, then field-injected. Code in the
   * AssetsBoxAddModel constructor therefore runs before mGson and mApplication are assigned.
   */
  @Override
  public AssetsBoxAddModel get() {
    AssetsBoxAddModel instance = new AssetsBoxAddModel(repositoryManagerProvider.get());
    AssetsBoxAddModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxAddModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxAddModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxAddModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the repository manager is supplied. The Gson and Application fields stay untouched, so
   * they must be injected separately before the model relies on them.
   */
  public static AssetsBoxAddModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsBoxAddModel(repositoryManager);
  }
}
