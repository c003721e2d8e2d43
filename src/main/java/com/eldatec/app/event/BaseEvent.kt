/*
 * Lets each subclass publish itself to subscribers through the default EventBus.
 */
package com.eldatec.app.event

import org.greenrobot.eventbus.EventBus

open class BaseEvent {

    fun post() {
        EventBus.getDefault().post(this)
    }

}
