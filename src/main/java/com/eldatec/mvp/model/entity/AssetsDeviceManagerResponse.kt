/*
 * Pairs a serial with a mutable check flag; equality is by reference.
 */
package com.eldatec.mvp.model.entity

class AssetsDeviceManagerResponse(
    var serial: String,
    var check: Boolean
)
