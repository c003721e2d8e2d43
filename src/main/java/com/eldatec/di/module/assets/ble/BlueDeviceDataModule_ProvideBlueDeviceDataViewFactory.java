/*
 * Supplies BlueDeviceDataContract.View to Dagger by calling provideBlueDeviceDataView on the held
 * BlueDeviceDataModule whenever get() is called. Nothing else is needed to build it.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlueDeviceDataModule_ProvideBlueDeviceDataViewFactory
    implements Factory<BlueDeviceDataContract.View> {
  private final BlueDeviceDataModule module;

  public BlueDeviceDataModule_ProvideBlueDeviceDataViewFactory(BlueDeviceDataModule module) {
    this.module = module;
  }

  @Override
  public BlueDeviceDataContract.View get() {
    return provideBlueDeviceDataView(module);
  }

  public static BlueDeviceDataModule_ProvideBlueDeviceDataViewFactory create(
      BlueDeviceDataModule module) {
    return new BlueDeviceDataModule_ProvideBlueDeviceDataViewFactory(module);
  }

  /**
   * Can be called without a factory instance. A null view from the module throws a
   * NullPointerException with the given message.
   */
  public static BlueDeviceDataContract.View provideBlueDeviceDataView(BlueDeviceDataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBlueDeviceDataView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
