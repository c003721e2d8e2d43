package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * AssetDeviceDetail and GpsDevice are nullable and need checks before use; the other fields never
 * hold null.
 */
data class AssetDetail(
    var AssetDeviceDetail: List<AssetDeviceDetail>? ,
    var AssetStatus: Int,
    var AssetType: String,
    var Assetid: String,
    var BBmacList: String,
    var GpsDevice: GpsDevice?,
    var PalletCode: String,
    var PalletOfflineNum: Int,
    var PalletOnlineNum: Int,
    var Title: String
):Serializable
