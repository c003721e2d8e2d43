/*
 * Supplies the AssetsCarDetailContract.Model binding by pulling an AssetsCarDetailModel from
 * modelProvider and passing it to the module's provideAssetsCarDetailModel method. Each get call
 * repeats both steps, then goes through the static helper, which rejects a null result. The module
 * and provider are fixed at construction and shared by every later call.
 */
package com.eldatec.di.module.assets.car.detail;

import com.eldatec.mvp.contract.assets.car.detail.AssetsCarDetailContract;
import com.eldatec.mvp.model.assets.car.detail.AssetsCarDetailModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsCarDetailModule_ProvideAssetsCarDetailModelFactory implements Factory<AssetsCarDetailContract.Model> {
  private final AssetsCarDetailModule module;

  private final Provider<AssetsCarDetailModel> modelProvider;

  public AssetsCarDetailModule_ProvideAssetsCarDetailModelFactory(AssetsCarDetailModule module,
      Provider<AssetsCarDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsCarDetailContract.Model get() {
    // Arguments are evaluated first, so modelProvider.get() runs before the module method, and any
    // exception from the provider stops the call before the module is touched.
    return provideAssetsCarDetailModel(module, modelProvider.get());
  }

  public static AssetsCarDetailModule_ProvideAssetsCarDetailModelFactory create(
      AssetsCarDetailModule module, Provider<AssetsCarDetailModel> modelProvider) {
    return new AssetsCarDetailModule_ProvideAssetsCarDetailModelFactory(module, modelProvider);
  }

  public static AssetsCarDetailContract.Model provideAssetsCarDetailModel(
      AssetsCarDetailModule instance, AssetsCarDetailModel model) {
    return Preconditions.checkNotNull(instance.provideAssetsCarDetailModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
