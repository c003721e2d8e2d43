/*
 * Describes one asset type by name and type plus a cheak flag. All three are var, and data-class
 * equality uses them, so changing cheak changes equals and hashCode.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

data class EquipAssetsTypeResponse(var name: String, var type: String , var cheak : Boolean) : Serializable
