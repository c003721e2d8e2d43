/*
 * Supplies the start-run contract Model of the waybill operate package. The factory keeps the
 * WayBillStartRunModule and a WayBillStartRunModel provider. Each get() resolves the provider,
 * passes the model to the module's provide method and returns the result only when it is non-null.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillStartRunContract;
import com.eldatec.mvp.model.waybill.operate.WayBillStartRunModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillStartRunModule_ProvideWayBillStartRunModelFactory implements Factory<WayBillStartRunContract.Model> {
  private final WayBillStartRunModule module;

  private final Provider<WayBillStartRunModel> modelProvider;

  public WayBillStartRunModule_ProvideWayBillStartRunModelFactory(WayBillStartRunModule module,
      Provider<WayBillStartRunModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillStartRunContract.Model get() {
    // The provider is consulted on every call, so the module's result reflects whatever model
    // instance the provider hands out at that moment.
    return provideWayBillStartRunModel(module, modelProvider.get());
  }

  public static WayBillStartRunModule_ProvideWayBillStartRunModelFactory create(
      WayBillStartRunModule module, Provider<WayBillStartRunModel> modelProvider) {
    return new WayBillStartRunModule_ProvideWayBillStartRunModelFactory(module, modelProvider);
  }

  public static WayBillStartRunContract.Model provideWayBillStartRunModel(
      WayBillStartRunModule instance, WayBillStartRunModel model) {
    return Preconditions.checkNotNull(instance.provideWayBillStartRunModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
