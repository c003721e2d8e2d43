/*
 * Produces SinglePrintModel instances for Dagger's object graph. get() resolves the repository
 * manager and passes it to the constructor. It then resolves Gson and Application and writes them
 * into the new model, in that order, through SinglePrintModel_MembersInjector's static setters.
 * The factory holds no state other than its three providers.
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
public final class SinglePrintModel_Factory implements Factory<SinglePrintModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public SinglePrintModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public SinglePrintModel get() {
    // If a provider throws here, no model is returned and the later providers are not called.
    SinglePrintModel instance = newInstance(repositoryManagerProvider.get());
    SinglePrintModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    SinglePrintModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static SinglePrintModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider, Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new SinglePrintModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  // Skips field injection; the returned model has its Gson and Application fields unset until
  // something assigns them.
  public static SinglePrintModel newInstance(IRepositoryManager repositoryManager) {
    return new SinglePrintModel(repositoryManager);
  }
}
