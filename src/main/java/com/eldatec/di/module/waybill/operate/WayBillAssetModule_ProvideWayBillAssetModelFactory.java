/*
 * Supplies the waybill asset contract Model. The constructor stores the module and a provider of
 * WayBillAssetModel. Each get() resolves that provider, passes the model to
 * WayBillAssetModule.provideWayBillAssetModel and null-checks the result. Nothing is cached
 * between calls.
 */
package com.eldatec.di.module.waybill.operate;

import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract;
import com.eldatec.mvp.model.waybill.operate.WayBillAssetModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WayBillAssetModule_ProvideWayBillAssetModelFactory implements Factory<WayBillAssetContract.Model> {
  private final WayBillAssetModule module;

  private final Provider<WayBillAssetModel> modelProvider;

  public WayBillAssetModule_ProvideWayBillAssetModelFactory(WayBillAssetModule module,
      Provider<WayBillAssetModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public WayBillAssetContract.Model get() {
    // The provider is resolved first, so a failure while creating the model is thrown before the
    // module is consulted.
    return provideWayBillAssetModel(module, modelProvider.get());
  }

  public static WayBillAssetModule_ProvideWayBillAssetModelFactory create(WayBillAssetModule module,
      Provider<WayBillAssetModel> modelProvider) {
    return new WayBillAssetModule_ProvideWayBillAssetModelFactory(module, modelProvider);
  }

  public static WayBillAssetContract.Model provideWayBillAssetModel(WayBillAssetModule instance,
      WayBillAssetModel model) {
    // A null result here throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(instance.provideWayBillAssetModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
