/*
 * Holds a status object whose five capitalized JSON keys Gson maps to nested types; the store and
 * device entries share the Offline, Online and Total count shape.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName

data class HomeAssetStatusResponse(
    @SerializedName("ColdBoxinfo") var coldBoxinfo: ColdBoxinfo,
    @SerializedName("ColdCarinfo") var coldCarinfo: ColdCarinfo,
    @SerializedName("ColdRefrigeratorInfo") var coldRefrigeratorInfo: ColdRefrigeratorInfo,
    @SerializedName("ColdStoreInfo") var coldStoreInfo: HomeColdStoreInfo,
    @SerializedName("DeviceInfo") var deviceInfo: HomeDeviceInfo
)
