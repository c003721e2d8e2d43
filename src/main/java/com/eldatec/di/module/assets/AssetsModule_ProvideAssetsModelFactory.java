/*
 * Supplies AssetsContract.Model to Dagger by asking an AssetsModule for it, passing an AssetsModel
 * taken from a provider. get() fetches the AssetsModel first and then delegates to the static
 * provideAssetsModel, which stops a null result from being returned.
 */
package com.eldatec.di.module.assets;

import com.eldatec.mvp.contract.assets.AssetsContract;
import com.eldatec.mvp.model.assets.AssetsModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssetsModule_ProvideAssetsModelFactory
    implements Factory<AssetsContract.Model> {
  private final AssetsModule module;

  /**
   * This provider is asked once per get() call, and the object it returns is passed straight into
   * the module method.
   */
  private final Provider<AssetsModel> modelProvider;

  public AssetsModule_ProvideAssetsModelFactory(
      AssetsModule module, Provider<AssetsModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsContract.Model get() {
    return provideAssetsModel(module, modelProvider.get());
  }

  public static AssetsModule_ProvideAssetsModelFactory create(
      AssetsModule module, Provider<AssetsModel> modelProvider) {
    return new AssetsModule_ProvideAssetsModelFactory(module, modelProvider);
  }

  /**
   * The result is whatever the module returns; a null result throws a NullPointerException with
   * the given message.
   */
  public static AssetsContract.Model provideAssetsModel(AssetsModule instance, AssetsModel model) {
    return Preconditions.checkNotNull(
        instance.provideAssetsModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
