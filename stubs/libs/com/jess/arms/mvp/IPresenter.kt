/*
 * Stand-in for MVPArms (com.jess.arms.mvp), not served by any registry here.
 */
package com.jess.arms.mvp

/** A presenter; the base activity/fragment calls onDestroy when its view is destroyed. */
interface IPresenter {
    fun onDestroy()
}
