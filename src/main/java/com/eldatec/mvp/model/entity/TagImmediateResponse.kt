/*
 * Serializable holder whose six tag fields are all strings, each starting empty.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class TagImmediateResponse : Serializable {
    var immediateType = ""
    var fieldStrength = ""
    var temperature = ""
    var voltage = ""
    var uID = ""
    var measureMode = ""

}
