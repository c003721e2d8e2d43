/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here. The app only
 * injects it; it keeps the list of live activities (fed by AppDelegate's activity callbacks).
 */
package com.jess.arms.integration

import android.app.Activity
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppManager @Inject constructor() {

    /**
     * This stub only records activities; MVPArms's AppManager also finishes them and exits the
     * app.
     */
    private val activities = mutableListOf<Activity>()

    /** Live activities, oldest first. */
    val activityList: List<Activity>
        get() = synchronized(activities) { activities.toList() }

    internal fun addActivity(activity: Activity) {
        synchronized(activities) { activities.add(activity) }
    }

    internal fun removeActivity(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }
}
