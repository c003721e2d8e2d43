/*
 * Gives an AssetsStoreActivity its AssetsStorePresenter. The provider is held from construction or
 * from create. Each injectMembers call pulls one presenter from it and passes it, together with
 * the activity, to BaseActivity_MembersInjector.injectMPresenter.
 */
package com.eldatec.mvp.ui.activity.assets.store;

import com.eldatec.base.BaseActivity_MembersInjector;
import com.eldatec.mvp.presenter.assets.store.AssetsStorePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetsStoreActivity_MembersInjector implements MembersInjector<AssetsStoreActivity> {
  private final Provider<AssetsStorePresenter> mPresenterProvider;

  public AssetsStoreActivity_MembersInjector(Provider<AssetsStorePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AssetsStoreActivity> create(Provider<AssetsStorePresenter> mPresenterProvider) {
    return new AssetsStoreActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AssetsStoreActivity instance) {
    // The provider is asked for a presenter during each injection, not when the injector is
    // created.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
