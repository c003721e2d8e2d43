/*
 * An empty event whose posting alone notifies subscribers; it holds no selection.
 */
package com.eldatec.app.event

class ChartSelectCancleEvent : BaseEvent() {
}
