/*
 * Injects a RefrigeratorTypeChooseActivity. The presenter it uses is an
 * AssetsRefrigeratorAddPresenter, the same type used by the refrigerator add flow, rather than a
 * presenter of its own. The provider is kept from construction, and injectMembers passes one
 * instance from it to BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.refrigerator.add.AssetsRefrigeratorAddPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefrigeratorTypeChooseActivity_MembersInjector implements MembersInjector<RefrigeratorTypeChooseActivity> {
  private final Provider<AssetsRefrigeratorAddPresenter> mPresenterProvider;

  public RefrigeratorTypeChooseActivity_MembersInjector(Provider<AssetsRefrigeratorAddPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RefrigeratorTypeChooseActivity> create(Provider<AssetsRefrigeratorAddPresenter> mPresenterProvider) {
    return new RefrigeratorTypeChooseActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RefrigeratorTypeChooseActivity instance) {
    // One get() runs per injected activity, and the result goes into the activity's presenter
    // member through the shared base-activity helper.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
