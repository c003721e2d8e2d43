/*
 * Both functions are thin: toHexString delegates to CheckUtils.byte2hex, and integerToHexString
 * only adds padding around Integer.toHexString.
 */
package com.eldatec.utils.ble

/**
 * Hex text helpers shared by the C100B command builders and the UHF tag readers.
 */
object HexDump {

    /**
     * Upper-case hex of the whole array, two characters per byte, e.g. {0x01, 0x2C} -> "012C".
     * A null array (a tag without id) gives "".
     */
    fun toHexString(array: ByteArray?): String = CheckUtils.byte2hex(array)

    /**
     * Upper-case hex of a non-negative value, left-padded with "0" to an even length, so that
     * each byte takes two characters: 5 -> "05", 60 -> "3C", 300 -> "012C", 2400 -> "0960". The
     * UHF readers rebuild an address from its high and low byte this way, and the C100B screens
     * pad the result to four characters themselves.
     */
    fun integerToHexString(value: Int): String {
        val hex = Integer.toHexString(value).uppercase()
        // Padding adds at most one character, so values above 0xFFFF get six or eight characters;
        // 70000 gives "011170".
        return if (hex.length % 2 != 0) "0$hex" else hex
    }
}
