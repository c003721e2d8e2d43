/*
 * Pairs an asset type's display name and numeric code with a mutable cheak flag.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class AssetsTypeResponse(var name: String, var type: Int, var cheak: Boolean) : Serializable
