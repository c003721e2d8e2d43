/*
 * Supplies the common-company contract Model in the waybill operate package. get() pulls a
 * WayBillCommonCompanyModel from its provider, hands it to WayBillCommonCompanyModule and returns
 * the module's result only if it is not null. The static create method mirrors the constructor.
 * The static provide method does the same adaptation for callers that already hold the module and
 * the model.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract;
import com.eldatec.mvp.model.waybill.operate.WayBillCommonCompanyModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillCommonCompanyModule_ProvideWayBillCommonCompanyModelFactory implements Factory<WayBillCommonCompanyContract.Model> {
  private final WayBillCommonCompanyModule module;

  // Resolved once per get() call, so the module receives whatever instance the provider yields
  // each time.
  private final Provider<WayBillCommonCompanyModel> modelProvider;

  public WayBillCommonCompanyModule_ProvideWayBillCommonCompanyModelFactory(
      WayBillCommonCompanyModule module, Provider<WayBillCommonCompanyModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillCommonCompanyContract.Model get() {
    return provideWayBillCommonCompanyModel(module, modelProvider.get());
  }

  public static WayBillCommonCompanyModule_ProvideWayBillCommonCompanyModelFactory create(
      WayBillCommonCompanyModule module,
      Provider<WayBillCommonCompanyModel> modelProvider) {
    return new WayBillCommonCompanyModule_ProvideWayBillCommonCompanyModelFactory(module, modelProvider);
  }

  public static WayBillCommonCompanyContract.Model provideWayBillCommonCompanyModel(
      WayBillCommonCompanyModule instance, WayBillCommonCompanyModel model) {
    return Preconditions.checkNotNull(instance.provideWayBillCommonCompanyModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
