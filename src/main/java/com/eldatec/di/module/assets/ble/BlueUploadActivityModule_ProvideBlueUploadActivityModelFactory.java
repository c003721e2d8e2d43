/*
 * Supplies BlueUploadActivityContract.Model to Dagger by asking a BlueUploadActivityModule for it,
 * passing a BlueUploadActivityModel taken from a provider. get() fetches that model and hands both
 * to the static provideBlueUploadActivityModel, which throws instead of returning null.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueUploadActivityContract;
import com.eldatec.mvp.model.assets.ble.BlueUploadActivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlueUploadActivityModule_ProvideBlueUploadActivityModelFactory
    implements Factory<BlueUploadActivityContract.Model> {
  private final BlueUploadActivityModule module;

  /**
   * This provider supplies the concrete upload model that the module converts to the contract
   * type. It is asked once per get() call.
   */
  private final Provider<BlueUploadActivityModel> modelProvider;

  public BlueUploadActivityModule_ProvideBlueUploadActivityModelFactory(
      BlueUploadActivityModule module, Provider<BlueUploadActivityModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public BlueUploadActivityContract.Model get() {
    // The concrete model is obtained first because the module method takes it as its argument. The
    // module's result is then returned unchanged once it has been checked for null.
    return provideBlueUploadActivityModel(module, modelProvider.get());
  }

  public static BlueUploadActivityModule_ProvideBlueUploadActivityModelFactory create(
      BlueUploadActivityModule module, Provider<BlueUploadActivityModel> modelProvider) {
    return new BlueUploadActivityModule_ProvideBlueUploadActivityModelFactory(
        module, modelProvider);
  }

  /**
   * Usable without a factory instance. A null result from the module throws a NullPointerException
   * carrying this message.
   */
  public static BlueUploadActivityContract.Model provideBlueUploadActivityModel(
      BlueUploadActivityModule instance, BlueUploadActivityModel model) {
    return Preconditions.checkNotNull(
        instance.provideBlueUploadActivityModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
