/*
 * Stand-in for MVPArms (com.jess.arms.base.BaseActivity), not served by any registry here.
 *
 * Template: in onCreate the AppComponent is handed to setupActivityComponent (where subclasses run
 * their Dagger component), the layout id from initView is set as content view (0 = the subclass
 * sets its own) and ButterKnife-bound, the activity is put on the EventBus if it has @Subscribe
 * methods, then initData runs. The type parameter names the presenter; this class keeps none (the
 * app's com.eldatec.base.BaseActivity adds the injected mPresenter).
 */
package com.jess.arms.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.EventBusManager
import com.jess.arms.mvp.IPresenter

abstract class BaseActivity<P : IPresenter?> : AppCompatActivity() {

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application
        check(app is App) { "The Application must extend BaseApplication (implement App)" }
        setupActivityComponent(app.getAppComponent())
        val layoutResID = initView(savedInstanceState)
        if (layoutResID != 0) {
            setContentView(layoutResID)
            unbinder = ButterKnife.bind(this)
        }
        // In MVPArms, registration happens only when the activity's useEventBus() returns true;
        // this stub has no such switch and always calls register.
        EventBusManager.register(this)
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.unregister(this)
        unbinder?.unbind()
        unbinder = null
    }

    /** Builds the activity's Dagger component and injects this activity. */
    abstract fun setupActivityComponent(appComponent: AppComponent)

    /** The layout resource to set as content view, or 0 if the subclass sets it itself. */
    abstract fun initView(savedInstanceState: Bundle?): Int

    /** Runs after the content view is set. */
    abstract fun initData(savedInstanceState: Bundle?)
}
