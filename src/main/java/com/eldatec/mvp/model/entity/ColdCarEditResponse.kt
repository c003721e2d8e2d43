/*
 * Wraps one ColdCarData with a nullable list of organize ids.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class ColdCarEditResponse(
        var coldcar: ColdCarData,
        var organizeids: List<Int>?
) : Serializable
