/*
 * Serializable solution entry holding text content, id, isSystem and sortCode integers.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

class AlarmUsusllySolutionResponse(
    var content: String,
    var id: Int,
    var isSystem: Int,
    var sortCode: Int
):Serializable
