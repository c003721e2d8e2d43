/*
 * Supplies SearchOrganizeModel instances to Dagger in two steps: construct with the repository
 * manager, then assign Gson and Application through SearchOrganizeModel_MembersInjector. The three
 * providers are kept from construction and queried on every get(). Each call yields a new model,
 * and the injected objects are whatever the providers return at that moment.
 */
package com.eldatec.mvp.model.organize;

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
public final class SearchOrganizeModel_Factory implements Factory<SearchOrganizeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SearchOrganizeModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public SearchOrganizeModel get() {
    // Field injection follows construction, so code in the SearchOrganizeModel constructor cannot
    // rely on mGson or mApplication.
    SearchOrganizeModel instance = newInstance(repositoryManagerProvider.get());
    SearchOrganizeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    SearchOrganizeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static SearchOrganizeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SearchOrganizeModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  // Needs only the repository manager; a caller using this alone gets a model with both injected
  // fields left unset.
  public static SearchOrganizeModel newInstance(IRepositoryManager repositoryManager) {
    return new SearchOrganizeModel(repositoryManager);
  }
}
