/*
 * Builds PDFExportModel objects for Dagger. get() first constructs one from the repository
 * manager, then sets its Gson and Application fields through the static setters of
 * PDFExportModel_MembersInjector. The three providers are kept from construction and queried on
 * every get() call, so each call yields a new model.
 */
package com.eldatec.mvp.model.print.single;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PDFExportModel_Factory implements Factory<PDFExportModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public PDFExportModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public PDFExportModel get() {
    // The constructor runs before either field is set, so while it runs, mGson and mApplication
    // still hold their default null.
    PDFExportModel instance = new PDFExportModel(repositoryManagerProvider.get());
    PDFExportModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    PDFExportModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static PDFExportModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new PDFExportModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Calls only the constructor, so the returned model has no Gson or Application until a caller
   * injects them.
   */
  public static PDFExportModel newInstance(IRepositoryManager repositoryManager) {
    return new PDFExportModel(repositoryManager);
  }
}
