/*
 * Carries start and end times as plain strings, sent through the inherited post().
 */
package com.eldatec.app.event

class ChartSelectTimeEvent(var starTime : String,var endTime :String): BaseEvent() {
}
