/*
 * Wraps a single hasPrevious Boolean in a data class with generated equality.
 */
package com.eldatec.mvp.model.entity

data class BlueToothCheckResponse(
    var hasPrevious: Boolean
)
