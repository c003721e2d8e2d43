/*
 * Pairs a list of strings with a completion flag that defaults to false.
 */
package com.eldatec.mvp.model.entity

data class C300B97Entity(
    var list: List<String>,
    var isComplete:Boolean=false,
)
