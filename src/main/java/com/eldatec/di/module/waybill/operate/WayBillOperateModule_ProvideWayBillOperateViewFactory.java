/*
 * Supplies the waybill operate contract View. Both get() and the static provide method call
 * WayBillOperateModule.provideWayBillOperateView and reject a null result with
 * NullPointerException.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillOperateModule_ProvideWayBillOperateViewFactory implements Factory<WayBillOperateContract.View> {
  // Set once in the constructor and reused by every get(). The factory holds no other state.
  private final WayBillOperateModule module;

  public WayBillOperateModule_ProvideWayBillOperateViewFactory(WayBillOperateModule module) {
    this.module = module;
  }

  @Override
  public WayBillOperateContract.View get() {
    return provideWayBillOperateView(module);
  }

  // Static equivalent of the constructor.
  public static WayBillOperateModule_ProvideWayBillOperateViewFactory create(
      WayBillOperateModule module) {
    return new WayBillOperateModule_ProvideWayBillOperateViewFactory(module);
  }

  public static WayBillOperateContract.View provideWayBillOperateView(WayBillOperateModule instance) {
    return Preconditions.checkNotNull(instance.provideWayBillOperateView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
