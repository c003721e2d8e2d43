/*
 * Creates AssetsCarReportModel objects for Dagger. The repository manager goes through the
 * constructor, and the Gson and Application values are set afterwards through
 * AssetsCarReportModel_MembersInjector. Each call to get queries all three providers and
 * constructs a fresh model, with no caching here.
 */
package com.eldatec.mvp.model.print.assets;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetsCarReportModel_Factory implements Factory<AssetsCarReportModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AssetsCarReportModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AssetsCarReportModel get() {
    // Field injection happens only after this constructor returns, so mGson and mApplication are
    // still unset while it runs.
    AssetsCarReportModel instance = new AssetsCarReportModel(repositoryManagerProvider.get());
    AssetsCarReportModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AssetsCarReportModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AssetsCarReportModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AssetsCarReportModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * This path skips field injection, which leaves mGson and mApplication for the caller to assign.
   */
  public static AssetsCarReportModel newInstance(IRepositoryManager repositoryManager) {
    return new AssetsCarReportModel(repositoryManager);
  }
}
