/*
 * Stand-in for MVPArms (com.jess.arms.mvp), not served by any registry here. Only the members the
 * app's presenters call on their view (mRootView) are declared.
 */
package com.jess.arms.mvp

interface IView {
    /** Called when a request starts; nothing is shown unless the view overrides it. */
    fun showLoading() {}

    /** Called when a request ends (success or error). */
    fun hideLoading() {}

    /** Shows a message (the server's message text, which may be absent) to the user. */
    fun showMessage(message: String?)
}
