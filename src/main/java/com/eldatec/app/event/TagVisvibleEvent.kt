/*
 * A dataless event; its class type alone tells subscribers what happened when posted.
 */
package com.eldatec.app.event

class TagVisvibleEvent : BaseEvent() {
}
