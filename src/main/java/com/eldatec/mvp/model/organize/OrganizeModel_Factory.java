/*
 * Builds OrganizeModel instances for Dagger. get() constructs the model with a repository manager,
 * then sets its Gson and Application fields through OrganizeModel_MembersInjector's static
 * helpers. Every get() call asks all three providers again, so whether the injected objects are
 * shared depends on those providers.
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
public final class OrganizeModel_Factory implements Factory<OrganizeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public OrganizeModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public OrganizeModel get() {
    // The constructor takes only the repository manager. The other two dependencies arrive as
    // fields afterwards, so they are still unset while the constructor runs.
    OrganizeModel instance = newInstance(repositoryManagerProvider.get());
    OrganizeModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    OrganizeModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  // Wraps the three providers without calling them; nothing is resolved until get().
  public static OrganizeModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new OrganizeModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  public static OrganizeModel newInstance(IRepositoryManager repositoryManager) {
    return new OrganizeModel(repositoryManager);
  }
}
