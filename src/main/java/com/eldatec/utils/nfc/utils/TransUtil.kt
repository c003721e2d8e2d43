/*
 * Converts between hex text and binary text one digit at a time, and passes hex-to-bytes on to
 * CheckUtils. Hex turned into binary and back comes out upper-case with its leading zeros kept,
 * e.g. "0a" -> "00001010" -> "0A".
 */
package com.eldatec.utils.nfc.utils

import com.eldatec.utils.ble.CheckUtils

/**
 * Conversions between hex, binary text and bytes used when encoding and decoding tag registers.
 */
object TransUtil {

    /**
     * Hex text to bytes, two characters per byte, e.g. "65a1b2c3" -> {0x65, 0xA1, 0xB2, 0xC3}.
     */
    fun hexToByte(hex: String): ByteArray = CheckUtils.hex2byte(hex)

    /**
     * Hex text to binary text, four binary digits per hex digit and leading zeros kept, e.g.
     * "0A3F" -> "0000101000111111" and "33" -> "00110011".
     */
    fun hexStringToBinary(hex: String): String {
        val sb = StringBuilder(hex.length * 4)
        for (c in hex) {
            // Character.digit accepts either case; a character that is not a hex digit gives -1,
            // whose 32-digit binary form makes repeat throw IllegalArgumentException.
            val bits = Integer.toBinaryString(Character.digit(c, 16))
            sb.append("0".repeat(4 - bits.length)).append(bits)
        }
        return sb.toString()
    }

    /**
     * Binary text to upper-case hex, one hex digit per four binary digits, e.g.
     * "0000000101010100" -> "0154". A length that is not a multiple of four is left-padded with
     * zeros first.
     */
    fun binaryString2hexString(binary: String): String {
        // The padding count is (4 - 3) % 4 = 1 zero for seven digits and (4 - 0) % 4 = 0 for
        // eight; empty input gives empty output, and a digit other than 0 or 1 makes toInt throw
        // NumberFormatException.
        val padded = "0".repeat((4 - binary.length % 4) % 4) + binary
        val sb = StringBuilder(padded.length / 4)
        var i = 0
        while (i < padded.length) {
            sb.append(Integer.toHexString(padded.substring(i, i + 4).toInt(2)).uppercase())
            i += 4
        }
        return sb.toString()
    }
}
