/*
 * Holds a single success flag, false by default; it is not a BaseEvent, so it has no post().
 */
package com.eldatec.app.event

class ClassifyEnity() {
    var success: Boolean = false
}
