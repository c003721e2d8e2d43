/*
 * Supplies the common-company contract View by calling
 * WayBillCommonCompanyModule.provideWayBillCommonCompanyView on each request. No model or other
 * input is needed, so the only state is the module reference set in the constructor.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillCommonCompanyContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillCommonCompanyModule_ProvideWayBillCommonCompanyViewFactory implements Factory<WayBillCommonCompanyContract.View> {
  private final WayBillCommonCompanyModule module;

  public WayBillCommonCompanyModule_ProvideWayBillCommonCompanyViewFactory(
      WayBillCommonCompanyModule module) {
    this.module = module;
  }

  @Override
  public WayBillCommonCompanyContract.View get() {
    return provideWayBillCommonCompanyView(module);
  }

  public static WayBillCommonCompanyModule_ProvideWayBillCommonCompanyViewFactory create(
      WayBillCommonCompanyModule module) {
    return new WayBillCommonCompanyModule_ProvideWayBillCommonCompanyViewFactory(module);
  }

  // Used by get(). A null from the module is rejected with a NullPointerException carrying the
  // message below, so injection sites never receive null.
  public static WayBillCommonCompanyContract.View provideWayBillCommonCompanyView(
      WayBillCommonCompanyModule instance) {
    return Preconditions.checkNotNull(instance.provideWayBillCommonCompanyView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
