/*
 * Supplies the AssetsDeviceManagerContract.Model binding by fetching an AssetsDeviceManagerModel
 * from modelProvider and giving it to the module's provideAssetsDeviceManagerModel method. The
 * constructor only stores its two arguments. All resolution happens inside get, which delegates to
 * the static helper so that callers holding a module and a model can reuse the same null check
 * without a factory.
 */
package com.eldatec.di.module.assets.car;

import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract;
import com.eldatec.mvp.model.assets.car.AssetsDeviceManagerModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsDeviceManagerModule_ProvideAssetsDeviceManagerModelFactory implements Factory<AssetsDeviceManagerContract.Model> {
  private final AssetsDeviceManagerModule module;

  // Read only inside get, never at construction, so the model is resolved lazily on each request.
  private final Provider<AssetsDeviceManagerModel> modelProvider;

  public AssetsDeviceManagerModule_ProvideAssetsDeviceManagerModelFactory(
      AssetsDeviceManagerModule module, Provider<AssetsDeviceManagerModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AssetsDeviceManagerContract.Model get() {
    return provideAssetsDeviceManagerModel(module, modelProvider.get());
  }

  public static AssetsDeviceManagerModule_ProvideAssetsDeviceManagerModelFactory create(
      AssetsDeviceManagerModule module, Provider<AssetsDeviceManagerModel> modelProvider) {
    return new AssetsDeviceManagerModule_ProvideAssetsDeviceManagerModelFactory(module, modelProvider);
  }

  public static AssetsDeviceManagerContract.Model provideAssetsDeviceManagerModel(
      AssetsDeviceManagerModule instance, AssetsDeviceManagerModel model) {
    // Both inputs must be present: a null instance fails on the method call itself, and a null
    // return fails the check with this message.
    return Preconditions.checkNotNull(instance.provideAssetsDeviceManagerModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
