/*
 * Makes a new AssetsRepairProgramModel each time get() is called. The repository manager from its
 * provider goes to the constructor. The Gson and Application values are then set as fields through
 * AssetsRepairProgramModel_MembersInjector before the model is returned.
 */
package com.eldatec.mvp.model.assets.c100b;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsRepairProgramModel_Factory implements Factory<AssetsRepairProgramModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsRepairProgramModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsRepairProgramModel get() {
    // The constructor receives only the repository manager; mGson and mApplication are not yet set
    // while it runs.
    AssetsRepairProgramModel instance = new AssetsRepairProgramModel(repositoryManagerProvider.get());
    // Field injection follows construction, Gson then Application, with each provider queried once
    // per get() call.
    AssetsRepairProgramModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsRepairProgramModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsRepairProgramModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // Building the factory stores the providers only; nothing is fetched until get().
    return new AssetsRepairProgramModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static AssetsRepairProgramModel newInstance(IRepositoryManager repositoryManager) {
    // newInstance omits field injection, so the returned model has mGson and mApplication unset
    // until the caller sets them.
    return new AssetsRepairProgramModel(repositoryManager);
  }
}
