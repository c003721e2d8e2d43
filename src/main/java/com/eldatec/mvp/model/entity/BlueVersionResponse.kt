/*
 * Holds a version string that starts empty; its custom setter only assigns the field.
 */
package com.eldatec.mvp.model.entity

class BlueVersionResponse {

    var version: String = ""
    set(value) {
        field = value
    }

}
