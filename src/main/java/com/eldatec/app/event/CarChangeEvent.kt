/*
 * Carries no data; subscribers react to its type alone once posted.
 */
package com.eldatec.app.event

class CarChangeEvent : BaseEvent() {
}
