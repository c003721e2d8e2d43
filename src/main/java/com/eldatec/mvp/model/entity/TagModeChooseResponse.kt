/*
 * Serializable option with title, explain, position and isSelect, initially unselected.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class TagModeChooseResponse : Serializable {
    var title = ""
    var explain = ""
    var position = 0
    var isSelect = false
}
