/*
 * Supplies the add-waybill contract Model to dependency injection by having AddWayBillModule adapt
 * a concrete AddWayBillModel. Each get() takes a value from the model provider, passes it to the
 * module's provide method and rejects a null result. Nothing is cached here.
 */
package com.eldatec.di.module.waybill.add;

import com.eldatec.mvp.contract.waybill.add.AddWayBillContract;
import com.eldatec.mvp.model.waybill.add.AddWayBillModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddWayBillModule_ProvideAddWayBillModelFactory implements Factory<AddWayBillContract.Model> {
  private final AddWayBillModule module;

  private final Provider<AddWayBillModel> modelProvider;

  public AddWayBillModule_ProvideAddWayBillModelFactory(AddWayBillModule module,
      Provider<AddWayBillModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AddWayBillContract.Model get() {
    return provideAddWayBillModel(module, modelProvider.get());
  }

  public static AddWayBillModule_ProvideAddWayBillModelFactory create(AddWayBillModule module,
      Provider<AddWayBillModel> modelProvider) {
    return new AddWayBillModule_ProvideAddWayBillModelFactory(module, modelProvider);
  }

  public static AddWayBillContract.Model provideAddWayBillModel(AddWayBillModule instance,
      AddWayBillModel model) {
    // If the module method returns null, this throws NullPointerException with the message below,
    // so null never reaches the injection site.
    return Preconditions.checkNotNull(instance.provideAddWayBillModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
