/*
 * Supplies the measure-point screen's Model contract to dependency injection. get() asks the
 * injected provider for a concrete WayBillMeasurePointModel, passes it to the module's provide
 * method, and returns the result typed as the contract. The static provide method turns a null
 * result into a NullPointerException with a fixed message, so a consumer is never handed null.
 */
package com.eldatec.di.module.waybill.report;

import com.eldatec.mvp.contract.waybill.report.WayBillMeasurePointContract;
import com.eldatec.mvp.model.waybill.report.WayBillMeasurePointModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WayBillMeasurePointModule_ProvideWayBillMeasurePointModelFactory implements Factory<WayBillMeasurePointContract.Model> {
  private final WayBillMeasurePointModule module;

  private final Provider<WayBillMeasurePointModel> modelProvider;

  public WayBillMeasurePointModule_ProvideWayBillMeasurePointModelFactory(
      WayBillMeasurePointModule module,
      Provider<WayBillMeasurePointModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillMeasurePointContract.Model get() {
    // modelProvider.get() is called again on every get(). Whether that yields a new model or a
    // shared one depends on the provider supplied.
    return provideWayBillMeasurePointModel(module, modelProvider.get());
  }

  public static WayBillMeasurePointModule_ProvideWayBillMeasurePointModelFactory create(
      WayBillMeasurePointModule module,
      Provider<WayBillMeasurePointModel> modelProvider) {
    return new WayBillMeasurePointModule_ProvideWayBillMeasurePointModelFactory(module, modelProvider);
  }

  public static WayBillMeasurePointContract.Model provideWayBillMeasurePointModel(
      WayBillMeasurePointModule instance, WayBillMeasurePointModel model) {
    return Preconditions.checkNotNull(instance.provideWayBillMeasurePointModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
