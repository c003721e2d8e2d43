/*
 * Supplies the add-waybill contract View by delegating to AddWayBillModule's provide method, with
 * no other dependencies. get() and the static helper follow the same path: they call the module on
 * every request and throw NullPointerException if it returns null.
 */
package com.eldatec.di.module.waybill.add;

import com.eldatec.mvp.contract.waybill.add.AddWayBillContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddWayBillModule_ProvideAddWayBillViewFactory implements Factory<AddWayBillContract.View> {
  private final AddWayBillModule module;

  public AddWayBillModule_ProvideAddWayBillViewFactory(AddWayBillModule module) {
    this.module = module;
  }

  @Override
  public AddWayBillContract.View get() {
    return provideAddWayBillView(module);
  }

  // Static equivalent of the constructor. The module reference is kept for the factory's whole
  // life.
  public static AddWayBillModule_ProvideAddWayBillViewFactory create(AddWayBillModule module) {
    return new AddWayBillModule_ProvideAddWayBillViewFactory(module);
  }

  public static AddWayBillContract.View provideAddWayBillView(AddWayBillModule instance) {
    return Preconditions.checkNotNull(instance.provideAddWayBillView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
