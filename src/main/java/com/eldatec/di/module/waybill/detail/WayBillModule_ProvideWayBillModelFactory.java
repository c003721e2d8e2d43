/*
 * Supplies the waybill detail contract Model. get() obtains a WayBillModel from the injected
 * provider, passes it to WayBillModule.provideWayBillModel and returns the result after a null
 * check. No instance is kept, so any caching depends on the provider and the module.
 */
package com.eldatec.di.module.waybill.detail;

import com.eldatec.mvp.contract.waybill.WayBillContract;
import com.eldatec.mvp.model.waybill.WayBillModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillModule_ProvideWayBillModelFactory implements Factory<WayBillContract.Model> {
  private final WayBillModule module;

  private final Provider<WayBillModel> modelProvider;

  public WayBillModule_ProvideWayBillModelFactory(WayBillModule module,
      Provider<WayBillModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillContract.Model get() {
    return provideWayBillModel(module, modelProvider.get());
  }

  public static WayBillModule_ProvideWayBillModelFactory create(WayBillModule module,
      Provider<WayBillModel> modelProvider) {
    return new WayBillModule_ProvideWayBillModelFactory(module, modelProvider);
  }

  // This static form lets callers supply the module and model directly. A null return becomes a
  // NullPointerException carrying the message below.
  public static WayBillContract.Model provideWayBillModel(WayBillModule instance,
      WayBillModel model) {
    return Preconditions.checkNotNull(instance.provideWayBillModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
