/*
 * Serializable asset record that Gson fills from capitalised JSON keys through the SerializedName
 * annotations.
 */
package com.eldatec.mvp.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only assetDeviceDetail and gpsDevice are declared nullable, but Gson can still leave the other
 * non-null fields null when their keys are missing.
 */
data class AssetDetail(
    @SerializedName("AssetDeviceDetail") var assetDeviceDetail: List<AssetDeviceDetail>? ,
    @SerializedName("AssetStatus") var assetStatus: Int,
    @SerializedName("AssetType") var assetType: String,
    @SerializedName("Assetid") var assetid: String,
    @SerializedName("BBmacList") var bBmacList: String,
    @SerializedName("GpsDevice") var gpsDevice: GpsDevice?,
    @SerializedName("PalletCode") var palletCode: String,
    @SerializedName("PalletOfflineNum") var palletOfflineNum: Int,
    @SerializedName("PalletOnlineNum") var palletOnlineNum: Int,
    @SerializedName("Title") var title: String
):Serializable
