/*
 * Stand-in for MVPArms (com.jess.arms.mvp), not served by any registry here.
 */
package com.jess.arms.mvp

/**
 * Presenter holding its model and view. onDestroy (called by the view's base class when the view
 * is destroyed) releases the model.
 */
open class BasePresenter<M : IModel, V : IView>(
    protected val mModel: M,
    protected val mRootView: V
) : IPresenter {

    /**
     * Unlike MVPArms, this stub does no EventBus or disposable cleanup here.
     */
    override fun onDestroy() {
        mModel.onDestroy()
    }
}
