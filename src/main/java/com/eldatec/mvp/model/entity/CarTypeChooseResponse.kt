/*
 * Selectable entry whose equals, hashCode and copy see only nameCode, never name or select.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class CarTypeChooseResponse(var nameCode: Int) : Serializable {
  var name: String = ""
  var select = false
}
