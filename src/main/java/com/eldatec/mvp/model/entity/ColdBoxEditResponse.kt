/*
 * Wraps a ColdBoxData and a nullable list of ints, and declares Serializable.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class ColdBoxEditResponse(
    var coldbox: ColdBoxData,
    var organizeids: List<Int>?
) : Serializable
