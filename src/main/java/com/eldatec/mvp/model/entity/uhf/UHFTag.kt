/*
 * Adds Serializable to the RFID library's ReadTag so tags can be passed between components.
 */
package com.eldatec.mvp.model.entity.uhf

import com.rfid.trans.ReadTag

import java.io.Serializable

class UHFTag : ReadTag(), Serializable
