/*
 * Stand-in for MVPArms (com.jess.arms.base), not served by any registry here: implemented by the
 * Application (BaseApplication) so activities and fragments can reach the AppComponent.
 */
package com.jess.arms.base

import com.jess.arms.di.component.AppComponent

interface App {
    fun getAppComponent(): AppComponent
}
