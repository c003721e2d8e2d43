/*
 * Produces ChangeUserModel objects on demand. Each get() takes an IRepositoryManager from its
 * provider for the constructor, then assigns mGson and mApplication through
 * ChangeUserModel_MembersInjector's static methods, so construction and field injection happen
 * together in that order. No instance is kept, so repeated get() calls return distinct objects.
 */
package com.eldatec.mvp.model.me;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeUserModel_Factory implements Factory<ChangeUserModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public ChangeUserModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public ChangeUserModel get() {
    ChangeUserModel instance = new ChangeUserModel(repositoryManagerProvider.get());
    ChangeUserModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    ChangeUserModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static ChangeUserModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new ChangeUserModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds a ChangeUserModel through its constructor only, so mGson and mApplication stay
   * unassigned until they are injected separately.
   */
  public static ChangeUserModel newInstance(IRepositoryManager repositoryManager) {
    return new ChangeUserModel(repositoryManager);
  }
}
