/*
 * Creates a fresh AssetsBoxDetailModel on each get() call. It constructs the model with a
 * repository manager taken from its provider, then sets the model's Gson and Application fields
 * through the static setters of AssetsBoxDetailModel_MembersInjector.
 */
package com.eldatec.mvp.model.assets.box.detail;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxDetailModel_Factory implements Factory<AssetsBoxDetailModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxDetailModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsBoxDetailModel get() {
    // Constructor injection happens first, so the model's constructor can use only the repository
    // manager; mGson and mApplication are still unset at that point.
    AssetsBoxDetailModel instance = new AssetsBoxDetailModel(repositoryManagerProvider.get());
    // Each of the three providers is queried once per get() call, and each result goes into this
    // one instance.
    AssetsBoxDetailModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxDetailModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxDetailModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    // create only stores the providers; none of them is queried until get() runs.
    return new AssetsBoxDetailModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * newInstance uses only the repository manager, so mGson and mApplication stay unset unless the
   * caller injects them afterwards.
   */
  public static AssetsBoxDetailModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsBoxDetailModel(repositoryManager);
  }
}
