/*
 * Supplies BlueDeviceUpGradeContract.Model to Dagger by asking a BlueDeviceUpGradeModule for it,
 * passing a BlueDeviceUpGradeModel taken from a provider. Each get() pulls the concrete model
 * first and passes it through the static provideBlueDeviceUpGradeModel, which refuses a null
 * result.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueDeviceUpGradeContract;
import com.eldatec.mvp.model.assets.ble.BlueDeviceUpGradeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeModelFactory
    implements Factory<BlueDeviceUpGradeContract.Model> {
  private final BlueDeviceUpGradeModule module;

  /**
   * The concrete upgrade model comes from here; it is fetched anew on every get(), and instance
   * reuse depends on how this provider is bound.
   */
  private final Provider<BlueDeviceUpGradeModel> modelProvider;

  public BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeModelFactory(
      BlueDeviceUpGradeModule module, Provider<BlueDeviceUpGradeModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public BlueDeviceUpGradeContract.Model get() {
    // The provider runs before the module method, since the module needs the concrete model as its
    // argument.
    return provideBlueDeviceUpGradeModel(module, modelProvider.get());
  }

  public static BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeModelFactory create(
      BlueDeviceUpGradeModule module, Provider<BlueDeviceUpGradeModel> modelProvider) {
    return new BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeModelFactory(module, modelProvider);
  }

  public static BlueDeviceUpGradeContract.Model provideBlueDeviceUpGradeModel(
      BlueDeviceUpGradeModule instance, BlueDeviceUpGradeModel model) {
    // If the module returns null, a NullPointerException with this message is thrown, so callers
    // of get() never receive a null Model.
    return Preconditions.checkNotNull(
        instance.provideBlueDeviceUpGradeModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
