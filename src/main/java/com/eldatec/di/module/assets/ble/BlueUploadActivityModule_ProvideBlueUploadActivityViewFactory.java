/*
 * Supplies BlueUploadActivityContract.View to Dagger by calling provideBlueUploadActivityView on
 * the held BlueUploadActivityModule each time get() is called. That module is its only dependency.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueUploadActivityContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlueUploadActivityModule_ProvideBlueUploadActivityViewFactory
    implements Factory<BlueUploadActivityContract.View> {
  private final BlueUploadActivityModule module;

  public BlueUploadActivityModule_ProvideBlueUploadActivityViewFactory(
      BlueUploadActivityModule module) {
    this.module = module;
  }

  @Override
  public BlueUploadActivityContract.View get() {
    return provideBlueUploadActivityView(module);
  }

  public static BlueUploadActivityModule_ProvideBlueUploadActivityViewFactory create(
      BlueUploadActivityModule module) {
    return new BlueUploadActivityModule_ProvideBlueUploadActivityViewFactory(module);
  }

  /**
   * Kept static so callers can fetch the view from a module directly. If the module returns null,
   * checkNotNull throws a NullPointerException with this message.
   */
  public static BlueUploadActivityContract.View provideBlueUploadActivityView(
      BlueUploadActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBlueUploadActivityView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
