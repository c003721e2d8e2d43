package com.eldatec.utils.nfc

/**
 * SpUtils keys of the tag measurement settings (seeded with defaults in MyApplication).
 */
object MyConstant {
    /** Delay before measuring starts, in minutes. */
    const val delayTime = "delayTime"
    /** Interval between measurements. */
    const val intervalTime = "intervalTime"
    /** Number of measurements. */
    const val tpCount = "tpCount"
    /** Lower temperature limit. */
    const val tpMin = "tpMin"
    /** Upper temperature limit. */
    const val tpMax = "tpMax"
    /** Measuring mode. */
    const val measureMode = "measureMode"
}
