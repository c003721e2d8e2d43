/*
 * Dagger members injector for AssetsBoxActivity. create or the constructor keeps a presenter
 * provider, and injectMembers asks it for a presenter and passes that to the base activity
 * injector, which fills the presenter field the activity inherits.
 */
package com.eldatec.mvp.ui.activity.assets.box;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.box.AssetsBoxPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsBoxActivity_MembersInjector implements MembersInjector<AssetsBoxActivity> {
  private final Provider<AssetsBoxPresenter> mPresenterProvider;

  public AssetsBoxActivity_MembersInjector(Provider<AssetsBoxPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsBoxActivity> create(
      Provider<AssetsBoxPresenter> mPresenterProvider) {
    return new AssetsBoxActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsBoxActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
