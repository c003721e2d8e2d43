package com.eldatec.mvp.model.entity

/**
 * Every field is non-null, so each of the five summaries must be present when an instance is
 * built.
 */
data class HomeAssetStatusResponse(
    var ColdBoxinfo: ColdBoxinfo,
    var ColdCarinfo: ColdCarinfo,
    var ColdRefrigeratorInfo: ColdRefrigeratorInfo,
    var ColdStoreInfo: HomeColdStoreInfo,
    var DeviceInfo: HomeDeviceInfo
)
