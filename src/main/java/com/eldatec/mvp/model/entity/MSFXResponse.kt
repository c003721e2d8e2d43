/*
 * Groups three String values; each is a non-null type, so the constructor needs all three.
 */
package com.eldatec.mvp.model.entity

data class MSFXResponse(
    var appKey: String,
    var appSecret: String,
    var authCode: String
)
