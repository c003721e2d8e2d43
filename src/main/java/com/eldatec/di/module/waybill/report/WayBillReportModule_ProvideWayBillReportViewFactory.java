/*
 * Supplies the waybill report screen's View contract by delegating each get() to the stored
 * module's provide method. No providers are involved, so the module alone decides which view comes
 * back.
 */
package com.eldatec.di.module.waybill.report;

import com.eldatec.mvp.contract.waybill.report.WayBillReportContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WayBillReportModule_ProvideWayBillReportViewFactory implements Factory<WayBillReportContract.View> {
  private final WayBillReportModule module;

  public WayBillReportModule_ProvideWayBillReportViewFactory(WayBillReportModule module) {
    this.module = module;
  }

  @Override
  public WayBillReportContract.View get() {
    return provideWayBillReportView(module);
  }

  public static WayBillReportModule_ProvideWayBillReportViewFactory create(
      WayBillReportModule module) {
    return new WayBillReportModule_ProvideWayBillReportViewFactory(module);
  }

  public static WayBillReportContract.View provideWayBillReportView(WayBillReportModule instance) {
    // A null from provideWayBillReportView raises a NullPointerException with this message instead
    // of passing null on to whatever requested the view.
    return Preconditions.checkNotNull(instance.provideWayBillReportView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
