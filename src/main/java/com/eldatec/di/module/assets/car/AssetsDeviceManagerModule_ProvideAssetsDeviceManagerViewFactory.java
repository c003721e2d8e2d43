/*
 * Supplies the AssetsDeviceManagerContract.View binding by asking the held
 * AssetsDeviceManagerModule for its view whenever get is called. No provider is needed because the
 * view method takes no arguments. The static helper carries the null check, so the instance path
 * and direct static calls behave the same way.
 */
package com.eldatec.di.module.assets.car;

import com.eldatec.mvp.contract.assets.car.AssetsDeviceManagerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsDeviceManagerModule_ProvideAssetsDeviceManagerViewFactory implements Factory<AssetsDeviceManagerContract.View> {
  private final AssetsDeviceManagerModule module;

  public AssetsDeviceManagerModule_ProvideAssetsDeviceManagerViewFactory(
      AssetsDeviceManagerModule module) {
    this.module = module;
  }

  @Override
  public AssetsDeviceManagerContract.View get() {
    return provideAssetsDeviceManagerView(module);
  }

  public static AssetsDeviceManagerModule_ProvideAssetsDeviceManagerViewFactory create(
      AssetsDeviceManagerModule module) {
    // Static counterpart to the constructor; it adds no checks of its own, so a null module is
    // only noticed when get runs.
    return new AssetsDeviceManagerModule_ProvideAssetsDeviceManagerViewFactory(module);
  }

  public static AssetsDeviceManagerContract.View provideAssetsDeviceManagerView(
      AssetsDeviceManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideAssetsDeviceManagerView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
