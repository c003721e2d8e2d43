/*
 * Two inverse conversions: byte2hex turns received bytes into strings for comparison, and hex2byte
 * turns command strings into bytes to send. hex2byte(byte2hex(x)) gives back x for any array.
 */
package com.eldatec.utils.ble

/**
 * Hex conversion for the C100B BLE link: notifications are turned into text with byte2hex and
 * commands are written with hex2byte.
 */
object CheckUtils {

    /**
     * Bytes to upper-case hex with no separators, two characters per byte, e.g. {0x81, 0x0a} ->
     * "810A". The reply handlers compare against upper-case codes such as "F1" and "B9". A null
     * array gives "".
     */
    fun byte2hex(bytes: ByteArray?): String {
        if (bytes == null) return ""
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xFF keeps a negative byte from sign-extending. The byte 0x81 is -127
            // as Int and 129 after the mask, so it prints "81".
            sb.append(String.format("%02X", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * Hex text to bytes, two characters per byte, e.g. "0B01" -> {0x0B, 0x01}. Case is ignored;
     * an odd-length string is read as if it had a leading "0".
     */
    fun hex2byte(hex: String): ByteArray {
        val str = if (hex.length % 2 != 0) "0$hex" else hex
        val bytes = ByteArray(str.length / 2)
        for (i in bytes.indices) {
            bytes[i] = str.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }
}
