/*
 * Pairs a code string with a DataX payload and a nullable string list.
 */
package com.eldatec.mvp.model.entity

data class Data(
    var code: String,
    var `data`: DataX,
    var propertys: List<String>?
)
