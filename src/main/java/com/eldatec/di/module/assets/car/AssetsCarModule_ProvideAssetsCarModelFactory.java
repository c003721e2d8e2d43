/*
 * Supplies the AssetsCarContract.Model binding to Dagger by taking a concrete AssetsCarModel from
 * modelProvider and passing it to the module's provideAssetsCarModel method. Each get call asks
 * the provider again, then goes through the static helper, which turns a null result into an error
 * instead of returning it.
 */
package com.eldatec.di.module.assets.car;

import com.eldatec.mvp.contract.assets.car.AssetsCarContract;
import com.eldatec.mvp.model.assets.car.AssetsCarModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsCarModule_ProvideAssetsCarModelFactory implements Factory<AssetsCarContract.Model> {
  private final AssetsCarModule module;

  private final Provider<AssetsCarModel> modelProvider;

  public AssetsCarModule_ProvideAssetsCarModelFactory(AssetsCarModule module,
      Provider<AssetsCarModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsCarContract.Model get() {
    // The provider is queried before the module is called, because Java evaluates arguments first,
    // so a failure inside the provider surfaces before any module code runs.
    return provideAssetsCarModel(module, modelProvider.get());
  }

  public static AssetsCarModule_ProvideAssetsCarModelFactory create(AssetsCarModule module,
      Provider<AssetsCarModel> modelProvider) {
    return new AssetsCarModule_ProvideAssetsCarModelFactory(module, modelProvider);
  }

  public static AssetsCarContract.Model provideAssetsCarModel(AssetsCarModule instance,
      AssetsCarModel model) {
    return Preconditions.checkNotNull(instance.provideAssetsCarModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
