/*
 * Carries no data, so posting it only signals subscribers registered for this type.
 */
package com.eldatec.app.event

class ChangeUserLoginEvent : BaseEvent() {
}
