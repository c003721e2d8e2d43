/*
 * Supplies the waybill detail contract View by calling WayBillModule.provideWayBillView on each
 * get(), with no inputs beyond the module. A null from the module is turned into a
 * NullPointerException rather than being injected.
 */
package com.eldatec.di.module.waybill.detail;

import com.eldatec.mvp.contract.waybill.WayBillContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillModule_ProvideWayBillViewFactory implements Factory<WayBillContract.View> {
  // Supplied at construction, and the same module instance is reused by every get().
  private final WayBillModule module;

  public WayBillModule_ProvideWayBillViewFactory(WayBillModule module) {
    this.module = module;
  }

  @Override
  public WayBillContract.View get() {
    return provideWayBillView(module);
  }

  public static WayBillModule_ProvideWayBillViewFactory create(WayBillModule module) {
    return new WayBillModule_ProvideWayBillViewFactory(module);
  }

  public static WayBillContract.View provideWayBillView(WayBillModule instance) {
    return Preconditions.checkNotNull(instance.provideWayBillView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
