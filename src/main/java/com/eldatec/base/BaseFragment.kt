/*
 * Keeps a fixed set-up and teardown order for every fragment: component and EventBus in onCreate,
 * ButterKnife binding with the view, and the reverse in onDestroyView and onDestroy. The binding
 * lives only as long as the view, while the presenter and the EventBus registration last as long
 * as the fragment.
 */
package com.eldatec.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import butterknife.ButterKnife
import butterknife.Unbinder
import com.jess.arms.base.App
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.EventBusManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.mvp.IView
import javax.inject.Inject
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base of the app's fragments (MVPArms pattern on a Fragmentation SupportFragment): in onCreate
 * the AppComponent goes to setupFragmentComponent (Dagger injects mPresenter) and the fragment is
 * put on the EventBus if it has @Subscribe methods; initView supplies the view, which is
 * ButterKnife-bound, and initData runs once the view is created (onLazyInitView comes later, on
 * first visibility).
 */
abstract class BaseFragment<P : IPresenter?> : SupportFragment(), IView {

    /** Set by the Dagger component in setupFragmentComponent; null for fragments without one. */
    @Inject
    @JvmField
    var mPresenter: P? = null

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application
        // Fails with IllegalStateException before injection when the application is not an App,
        // because the AppComponent is taken from it.
        check(app is App) { "The Application must extend BaseApplication (implement App)" }
        setupFragmentComponent(app.getAppComponent())
        EventBusManager.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        initView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound after super so initData already finds the bound views.
        unbinder = ButterKnife.bind(this, view)
        initData(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view can be destroyed while the fragment stays, for example on a back stack;
        // unbinding drops the old views, and the next onViewCreated binds the new ones.
        unbinder?.unbind()
        unbinder = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered only here, matching the register in onCreate, so events still arrive while
        // the view is destroyed.
        EventBusManager.unregister(this)
        mPresenter?.onDestroy()
        mPresenter = null
    }

    /** Builds the fragment's Dagger component and injects this fragment. */
    abstract fun setupFragmentComponent(appComponent: AppComponent)

    /** The fragment's view. */
    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    /** Runs when the view has been created. */
    abstract fun initData(savedInstanceState: Bundle?)

    override fun showMessage(message: String?) {
        showToast(message)
    }

    /** Short toast; nothing is shown for a null or empty text or once detached. */
    fun showToast(message: String?) {
        val context = context ?: return
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }
}
