/*
 * Builds an AssetsBoxUnityModel on each get() call. It passes a repository manager from its
 * provider to the constructor, then sets the Gson and Application fields with the static setters
 * of AssetsBoxUnityModel_MembersInjector and returns the finished instance.
 */
package com.eldatec.mvp.model.assets.box.unity;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxUnityModel_Factory implements Factory<AssetsBoxUnityModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxUnityModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsBoxUnityModel get() {
    // The model is constructed with only the repository manager, so code in its constructor cannot
    // rely on mGson or mApplication yet.
    AssetsBoxUnityModel instance = new AssetsBoxUnityModel(repositoryManagerProvider.get());
    // Both field values are fetched from their providers on every get() call, after construction
    // and in this fixed order.
    AssetsBoxUnityModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxUnityModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxUnityModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // Holding the providers without calling them defers all lookups until get().
    return new AssetsBoxUnityModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static AssetsBoxUnityModel newInstance(IRepositoryManager repositoryManager) {
    // newInstance does no field injection, so mGson and mApplication remain unset unless the
    // caller sets them.
    return new AssetsBoxUnityModel(repositoryManager);
  }
}
