package com.eldatec.mvp.model.assets.c100b

import java.io.Serializable

/**
 *  - Description: 版本信息
 */
data class AssetsFirmwareUpdateVersion(
    var hasNewVersion: Boolean,
    var firmwareVersion: String = "",
    var md5Sum: String = "",
    var url: String = ""
):Serializable
