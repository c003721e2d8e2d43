/*
 * Supplies BlueDeviceDataContract.Model to Dagger by asking a BlueDeviceDataModule for it, passing
 * a BlueDeviceDataActivityModel taken from a provider. On each get() the provider is queried first
 * and its result goes into the static provideBlueDeviceDataModel, which fails on null.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueDeviceDataContract;
import com.eldatec.mvp.model.assets.ble.BlueDeviceDataActivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlueDeviceDataModule_ProvideBlueDeviceDataModelFactory
    implements Factory<BlueDeviceDataContract.Model> {
  private final BlueDeviceDataModule module;

  /**
   * This provider yields the concrete model that the module turns into the contract type. It is
   * queried on each get() call.
   */
  private final Provider<BlueDeviceDataActivityModel> modelProvider;

  public BlueDeviceDataModule_ProvideBlueDeviceDataModelFactory(
      BlueDeviceDataModule module, Provider<BlueDeviceDataActivityModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public BlueDeviceDataContract.Model get() {
    // The order matters: the model is obtained before the module method runs, because that method
    // takes it as its argument.
    return provideBlueDeviceDataModel(module, modelProvider.get());
  }

  public static BlueDeviceDataModule_ProvideBlueDeviceDataModelFactory create(
      BlueDeviceDataModule module, Provider<BlueDeviceDataActivityModel> modelProvider) {
    return new BlueDeviceDataModule_ProvideBlueDeviceDataModelFactory(module, modelProvider);
  }

  public static BlueDeviceDataContract.Model provideBlueDeviceDataModel(
      BlueDeviceDataModule instance, BlueDeviceDataActivityModel model) {
    // A null from the module causes a NullPointerException with this message rather than letting a
    // null Model through.
    return Preconditions.checkNotNull(
        instance.provideBlueDeviceDataModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
