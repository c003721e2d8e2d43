/*
 * Stand-in for MVPArms (com.jess.arms.mvp), not served by any registry here.
 */
package com.jess.arms.mvp

/** A model; its presenter calls onDestroy from its own onDestroy. */
interface IModel {
    fun onDestroy()
}
