/*
 * Supplies MainContract.Model to Dagger by asking a MainModule for it, passing in a MainModel
 * taken from a provider. Each get() call first pulls a MainModel from the provider, then hands
 * both to the static provideMainModel, which rejects a null result.
 */
package com.eldatec.di.module;

import com.eldatec.mvp.contract.MainContract;
import com.eldatec.mvp.model.MainModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideMainModelFactory implements Factory<MainContract.Model> {
  private final MainModule module;

  private final Provider<MainModel> modelProvider;

  public MainModule_ProvideMainModelFactory(
      MainModule module, Provider<MainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MainContract.Model get() {
    // The MainModel provider is asked on every call, so whether the same model comes back each
    // time depends on how that provider is bound.
    return provideMainModel(module, modelProvider.get());
  }

  public static MainModule_ProvideMainModelFactory create(
      MainModule module, Provider<MainModel> modelProvider) {
    return new MainModule_ProvideMainModelFactory(module, modelProvider);
  }

  /**
   * If the module returns null, Preconditions.checkNotNull throws a NullPointerException with this
   * message, so a null Model is never handed to its users.
   */
  public static MainContract.Model provideMainModel(MainModule instance, MainModel model) {
    return Preconditions.checkNotNull(
        instance.provideMainModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
