/*
 * Supplies the measure-point screen's View contract by calling the stored module's provide method
 * on each get(), with no other inputs.
 */
package com.eldatec.di.module.waybill.report;

import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WayBillMeasurePointModule_ProvideWayBillMeasurePointViewFactory implements Factory<WayBillMeasurePointContract.View> {
  private final WayBillMeasurePointModule module;

  public WayBillMeasurePointModule_ProvideWayBillMeasurePointViewFactory(
      WayBillMeasurePointModule module) {
    this.module = module;
  }

  @Override
  public WayBillMeasurePointContract.View get() {
    return provideWayBillMeasurePointView(module);
  }

  public static WayBillMeasurePointModule_ProvideWayBillMeasurePointViewFactory create(
      WayBillMeasurePointModule module) {
    return new WayBillMeasurePointModule_ProvideWayBillMeasurePointViewFactory(module);
  }

  public static WayBillMeasurePointContract.View provideWayBillMeasurePointView(
      WayBillMeasurePointModule instance) {
    // checkNotNull throws a NullPointerException with this message when the module returns null. A
    // missing view therefore surfaces here at lookup rather than later where the view is used.
    return Preconditions.checkNotNull(instance.provideWayBillMeasurePointView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
