/*
 * Creates a new AssetsBoxEditModel each time get() is called. The repository manager from its
 * provider goes to the constructor. The Gson and Application values are then set as fields through
 * AssetsBoxEditModel_MembersInjector before the instance is returned.
 */
package com.eldatec.mvp.model.assets.box.edit;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxEditModel_Factory implements Factory<AssetsBoxEditModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxEditModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsBoxEditModel get() {
    // The repository manager is the only constructor argument; the two fields are filled in only
    // after the constructor returns.
    AssetsBoxEditModel instance = new AssetsBoxEditModel(repositoryManagerProvider.get());
    // Field values come from their providers on every get() call, so each new model gets whatever
    // those providers yield at that moment.
    AssetsBoxEditModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxEditModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxEditModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxEditModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static AssetsBoxEditModel newInstance(IRepositoryManager repositoryManager) {
    // newInstance skips field injection, so the returned model has mGson and mApplication unset
    // until the caller sets them.
    return new AssetsBoxEditModel(repositoryManager);
  }
}
