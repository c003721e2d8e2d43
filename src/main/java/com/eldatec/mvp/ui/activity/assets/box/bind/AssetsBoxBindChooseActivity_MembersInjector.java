/*
 * Dagger members injector for AssetsBoxBindChooseActivity. It stores the
 * AssetsBoxBindChoosePresenter provider given to create or the constructor, and injectMembers
 * passes the provided presenter to the base activity injector, which assigns the inherited
 * presenter field.
 */
package com.eldatec.mvp.ui.activity.assets.box.bind;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.bind.AssetsBoxBindChoosePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxBindChooseActivity_MembersInjector implements MembersInjector<AssetsBoxBindChooseActivity> {
  private final Provider<AssetsBoxBindChoosePresenter> mPresenterProvider;

  public AssetsBoxBindChooseActivity_MembersInjector(
      Provider<AssetsBoxBindChoosePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxBindChooseActivity> create(
      Provider<AssetsBoxBindChoosePresenter> mPresenterProvider) {
    return new AssetsBoxBindChooseActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxBindChooseActivity instance) {
    // The provider is queried here rather than in the constructor, so each injection gets the
    // presenter the provider supplies at that moment.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
