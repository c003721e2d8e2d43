/*
 * Stand-in for MVPArms (com.jess.arms.integration), not served by any registry here: the base
 * activities/fragments register themselves on the default EventBus when they (or a superclass)
 * declare an @Subscribe method, as MVPArms does. EventBus itself (org.greenrobot) is served.
 */
package com.jess.arms.integration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * This stub offers only registering; MVPArms's EventBusManager, a getInstance() singleton, also
 * posts events and sticky events.
 */
object EventBusManager {

    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (hasSubscribeMethod(subscriber.javaClass) && !bus.isRegistered(subscriber)) {
            bus.register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }

    private fun hasSubscribeMethod(type: Class<*>): Boolean {
        var c: Class<*>? = type
        while (c != null && !isSystemClass(c.name)) {
            if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            c = c.superclass
        }
        return false
    }

    private fun isSystemClass(name: String) =
        name.startsWith("java.") || name.startsWith("javax.") ||
            name.startsWith("android.") || name.startsWith("androidx.")
}
