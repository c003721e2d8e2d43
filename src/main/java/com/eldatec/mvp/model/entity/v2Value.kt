/*
 * Serializable pair of a serial and its value, both held as strings.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class v2Value(var serial:String, var value:String):Serializable {

}
