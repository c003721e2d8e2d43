/*
 * Holds a found flag, a main serial and a manufacturer code as mutable data-class properties.
 */
package com.eldatec.mvp.model.assets.c100b

data class AssetsC100BManufacturer(
        var found: Boolean,
        var mainSerial: String,
        var manufacturerCode: String
)
