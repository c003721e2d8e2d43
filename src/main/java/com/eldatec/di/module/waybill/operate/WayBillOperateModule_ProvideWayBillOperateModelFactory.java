/*
 * Supplies the waybill operate contract Model by adapting a WayBillOperateModel through
 * WayBillOperateModule. Each get() first resolves the model provider, then calls the module's
 * provide method with that value, and returns the result after a null check. No result is stored,
 * so repeated get() calls repeat both steps.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillOperateContract;
import com.eldatec.mvp.model.waybill.operate.WayBillOperateModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillOperateModule_ProvideWayBillOperateModelFactory implements Factory<WayBillOperateContract.Model> {
  private final WayBillOperateModule module;

  private final Provider<WayBillOperateModel> modelProvider;

  public WayBillOperateModule_ProvideWayBillOperateModelFactory(WayBillOperateModule module,
      Provider<WayBillOperateModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillOperateContract.Model get() {
    return provideWayBillOperateModel(module, modelProvider.get());
  }

  public static WayBillOperateModule_ProvideWayBillOperateModelFactory create(
      WayBillOperateModule module, Provider<WayBillOperateModel> modelProvider) {
    return new WayBillOperateModule_ProvideWayBillOperateModelFactory(module, modelProvider);
  }

  // Shared by get() and direct callers. A null return throws NullPointerException with the message
  // shown instead of passing null on.
  public static WayBillOperateContract.Model provideWayBillOperateModel(
      WayBillOperateModule instance, WayBillOperateModel model) {
    return Preconditions.checkNotNull(instance.provideWayBillOperateModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
