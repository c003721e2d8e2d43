/*
 * Supplies the waybill report screen's Model contract. get() pulls a WayBillReportModle from the
 * injected provider, passes it through the module's provide method, and returns it as the contract
 * type.
 */
package com.eldatec.di.module.waybill.report;

import com.eldatec.mvp.contract.waybill.report.WayBillReportContract;
import com.eldatec.mvp.model.waybill.report.WayBillReportModle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WayBillReportModule_ProvideWayBillReportModelFactory implements Factory<WayBillReportContract.Model> {
  private final WayBillReportModule module;

  private final Provider<WayBillReportModle> modelProvider;

  public WayBillReportModule_ProvideWayBillReportModelFactory(WayBillReportModule module,
      Provider<WayBillReportModle> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillReportContract.Model get() {
    // The provider is asked once per get(), so the scope of the supplied provider decides whether
    // repeated lookups share one model.
    return provideWayBillReportModel(module, modelProvider.get());
  }

  public static WayBillReportModule_ProvideWayBillReportModelFactory create(
      WayBillReportModule module, Provider<WayBillReportModle> modelProvider) {
    return new WayBillReportModule_ProvideWayBillReportModelFactory(module, modelProvider);
  }

  public static WayBillReportContract.Model provideWayBillReportModel(WayBillReportModule instance,
      WayBillReportModle model) {
    // A null from the module's provide method becomes a NullPointerException carrying this
    // message, so the contract value handed out is never null.
    return Preconditions.checkNotNull(instance.provideWayBillReportModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
