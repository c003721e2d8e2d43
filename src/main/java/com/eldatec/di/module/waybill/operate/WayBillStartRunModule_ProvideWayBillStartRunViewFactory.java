/*
 * Supplies the start-run contract View by delegating every get() to
 * WayBillStartRunModule.provideWayBillStartRunView. It holds only the module passed at
 * construction.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillStartRunModule_ProvideWayBillStartRunViewFactory implements Factory<WayBillStartRunContract.View> {
  private final WayBillStartRunModule module;

  public WayBillStartRunModule_ProvideWayBillStartRunViewFactory(WayBillStartRunModule module) {
    this.module = module;
  }

  @Override
  public WayBillStartRunContract.View get() {
    return provideWayBillStartRunView(module);
  }

  public static WayBillStartRunModule_ProvideWayBillStartRunViewFactory create(
      WayBillStartRunModule module) {
    return new WayBillStartRunModule_ProvideWayBillStartRunViewFactory(module);
  }

  // Shared by get() and direct callers. If the module returns null, Preconditions throws
  // NullPointerException with the message below, so a null View never reaches an injection site.
  public static WayBillStartRunContract.View provideWayBillStartRunView(WayBillStartRunModule instance) {
    return Preconditions.checkNotNull(instance.provideWayBillStartRunView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
