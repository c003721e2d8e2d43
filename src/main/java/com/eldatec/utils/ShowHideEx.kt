/*
 * Adds extension functions on Fragment and FragmentActivity that put several fragments into one
 * container and then switch which one is visible. The Fragment variants use the child fragment
 * manager and the activity variants the support manager; both hand off to two private helpers.
 * Loading comes first, because switching acts on whatever fragments the manager already holds.
 */
package com.eldatec.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

/**
 * 使用方法：
 * 如果需要动态切换Fragment，需要在Activity或Fragment里使用方法`loadFragments`,
 * 需要动态显示Fragment时，Activity或Fragment里使用方法`showHideFragment`
 */
fun Fragment.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    val fm = childFragmentManager
    // Wraps the single root in a list and shows index 0, so the root is added visible and resumed.
    loadFragmentsTransaction(
        containerViewId,
        0,
        fm,
        mutableListOf<Fragment>().also { it.add(rootFragment) }
    )
}

fun Fragment.loadFragments(
    @IdRes containerViewId: Int,
    showPosition: Int = 0,
    fragments: MutableList<Fragment>
) {
    val fm = childFragmentManager
    loadFragmentsTransaction(containerViewId, showPosition, fm, fragments)
}

fun Fragment.showHideFragment(showFragment: Fragment) {
    val fm = childFragmentManager
    showHideFragmentTransaction(fm, showFragment)
}


/**
 * 无动画
 */
fun FragmentActivity.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    val fm = supportFragmentManager
    loadFragmentsTransaction(
        containerViewId,
        0,
        fm,
        mutableListOf<Fragment>().also { it.add(rootFragment) }
    )
}

/**
 * 无动画
 */
fun FragmentActivity.loadFragments(
    @IdRes containerViewId: Int,
    showPosition: Int = 0,
    fragments: MutableList<Fragment>
) {
    val fm = supportFragmentManager
    loadFragmentsTransaction(containerViewId, showPosition, fm, fragments)
}

fun FragmentActivity.showHideFragment(showFragment: Fragment) {
    val fm = supportFragmentManager
    showHideFragmentTransaction(fm, showFragment)
}

private fun loadFragmentsTransaction(
    @IdRes containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    fragments: MutableList<Fragment>
) {
    // An empty list throws before any transaction begins.
    if (fragments.isEmpty()) {
        throw IllegalStateException("fragments must not empty")
    }
    val ft = fragmentManager.beginTransaction()
    for (i in 0 until fragments.size) {
        val fragment = fragments[i]
        // The tag is the class name, so two fragments of one class share a tag.
        ft.add(containerViewId, fragment, fragment.javaClass.name)
        // Example: with three fragments and showPosition 1, index 1 is resumed while 0 and 2 are
        // hidden and held at STARTED; a position out of range leaves all hidden.
        if (showPosition == i) {
            ft.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            ft.hide(fragment)
            ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    ft.commitAllowingStateLoss()
}

private fun showHideFragmentTransaction(fragmentManager: FragmentManager, showFragment: Fragment) {
    val ft = fragmentManager.beginTransaction()
    ft.show(showFragment)
    ft.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)

    // Covers every fragment this manager holds, not just those in one container.
    val fragmentList = fragmentManager.fragments
    for (fragment in fragmentList) {
        if (fragment != showFragment) {
            ft.hide(fragment)
            ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    // State loss is allowed, so the switch still commits after the state is saved.
    ft.commitAllowingStateLoss()
}
