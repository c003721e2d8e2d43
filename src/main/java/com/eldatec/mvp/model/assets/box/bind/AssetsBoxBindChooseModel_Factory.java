/*
 * Creates AssetsBoxBindChooseModel objects for Dagger. get passes the repository manager from its
 * provider to the model's constructor, then assigns the Gson and Application fields via
 * AssetsBoxBindChooseModel_MembersInjector's static setters. The three providers are kept as final
 * fields and asked for values only inside get. create builds a factory from the providers, and
 * newInstance constructs a model from a given repository manager without field injection.
 */
package com.eldatec.mvp.model.assets.box.bind;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsBoxBindChooseModel_Factory implements Factory<AssetsBoxBindChooseModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsBoxBindChooseModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  /**
   * Field injection needs the object to exist, so the constructor runs before the two setter
   * calls. The constructor cannot see mGson or mApplication yet.
   */
  @Override
  public AssetsBoxBindChooseModel get() {
    AssetsBoxBindChooseModel instance =
        new AssetsBoxBindChooseModel(repositoryManagerProvider.get());
    AssetsBoxBindChooseModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsBoxBindChooseModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsBoxBindChooseModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsBoxBindChooseModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * The result has only its constructor argument applied. mGson and mApplication are not assigned
   * here and must be set by the caller, for example through the members injector.
   */
  public static AssetsBoxBindChooseModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsBoxBindChooseModel(repositoryManager);
  }
}
