package com.eldatec.utils.nfc.tools

import com.eldatec.utils.nfc.utils.TransUtil
import com.eldatec.utils.uhf.UHFTepUtils

/**
 * Value decoding shared by the tag readers (NFC and UHF read the same tag family).
 */
object NFCUtils {

    /**
     * Decodes a threshold word as stored in B080/B082 (two bytes, low byte first, 10-bit two's
     * complement in 1/4 degree steps when standard, 1/8 otherwise), e.g. "5401" -> 85.0. The UHF
     * code decodes the same word with UHFTepUtils.strFromat, so this hands over to it.
     */
    fun strLimitModeFromat(standard: Boolean, str: String): Float = UHFTepUtils.strFromat(standard, str)

    /**
     * Hex text to binary text with four digits per hex digit, e.g. "33" -> "00110011", so a
     * compressed-mode sample byte always gives eight digits.
     */
    fun hex2bin(hex: String): String = TransUtil.hexStringToBinary(hex)
}
