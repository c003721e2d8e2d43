/*
 * Supplies BlueDeviceUpGradeContract.View to Dagger by calling provideBlueDeviceUpGradeView on the
 * held BlueDeviceUpGradeModule each time get() runs. It needs no inputs besides that module.
 */
package com.eldatec.di.module.assets.ble;

import com.eldatec.mvp.contract.assets.ble.BlueDeviceUpGradeContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeViewFactory
    implements Factory<BlueDeviceUpGradeContract.View> {
  private final BlueDeviceUpGradeModule module;

  public BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeViewFactory(
      BlueDeviceUpGradeModule module) {
    this.module = module;
  }

  @Override
  public BlueDeviceUpGradeContract.View get() {
    return provideBlueDeviceUpGradeView(module);
  }

  public static BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeViewFactory create(
      BlueDeviceUpGradeModule module) {
    return new BlueDeviceUpGradeModule_ProvideBlueDeviceUpGradeViewFactory(module);
  }

  /**
   * Kept static so the view can be obtained from a module without building a factory. A null
   * result throws a NullPointerException with the given message.
   */
  public static BlueDeviceUpGradeContract.View provideBlueDeviceUpGradeView(
      BlueDeviceUpGradeModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBlueDeviceUpGradeView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
