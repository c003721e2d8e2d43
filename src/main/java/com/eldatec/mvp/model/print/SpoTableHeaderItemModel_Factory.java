/*
 * Creates SpoTableHeaderItemModel objects on request from Dagger. The repository manager goes into
 * the constructor, while Gson and Application are written into fields afterwards using
 * SpoTableHeaderItemModel_MembersInjector, so the model is fully set up only once get() returns.
 * create() and the constructor only store providers; all lookups happen inside get().
 */
package com.eldatec.mvp.model.print;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class SpoTableHeaderItemModel_Factory implements Factory<SpoTableHeaderItemModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SpoTableHeaderItemModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public SpoTableHeaderItemModel get() {
    // Providers are queried in a fixed order, once each per call: repository manager, then Gson,
    // then Application.
    SpoTableHeaderItemModel instance = newInstance(repositoryManagerProvider.get());
    SpoTableHeaderItemModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    SpoTableHeaderItemModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static SpoTableHeaderItemModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SpoTableHeaderItemModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  // Plain construction with the repository manager alone; get() uses it before the two field
  // writes.
  public static SpoTableHeaderItemModel newInstance(IRepositoryManager repositoryManager) {
    return new SpoTableHeaderItemModel(repositoryManager);
  }
}
