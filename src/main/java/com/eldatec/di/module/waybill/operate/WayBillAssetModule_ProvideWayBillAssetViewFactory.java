/*
 * Supplies the waybill asset contract View by delegating each get() to
 * WayBillAssetModule.provideWayBillAssetView. The static create and provide helpers give the same
 * wiring without calling the constructor. A null from the module throws NullPointerException
 * rather than reaching the injection site.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillAssetModule_ProvideWayBillAssetViewFactory implements Factory<WayBillAssetContract.View> {
  // Held for the factory's lifetime and consulted on every get().
  private final WayBillAssetModule module;

  public WayBillAssetModule_ProvideWayBillAssetViewFactory(WayBillAssetModule module) {
    this.module = module;
  }

  @Override
  public WayBillAssetContract.View get() {
    return provideWayBillAssetView(module);
  }

  public static WayBillAssetModule_ProvideWayBillAssetViewFactory create(WayBillAssetModule module) {
    return new WayBillAssetModule_ProvideWayBillAssetViewFactory(module);
  }

  public static WayBillAssetContract.View provideWayBillAssetView(WayBillAssetModule instance) {
    return Preconditions.checkNotNull(instance.provideWayBillAssetView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
