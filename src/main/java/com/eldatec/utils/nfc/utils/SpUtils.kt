/*
 * Reads and writes int and boolean settings by key, and returns the given default for a key that
 * was never written.
 */
package com.eldatec.utils.nfc.utils

import android.content.Context
import android.content.SharedPreferences
import com.eldatec.MyApplication

/**
 * Small settings store over the app's "config" SharedPreferences; usable once
 * MyApplication.onCreate has set MyApplication.context.
 */
object SpUtils {

    /**
     * Looked up on every access, so a null MyApplication.context throws NullPointerException at
     * the first read or write.
     */
    private val sp: SharedPreferences
        get() = MyApplication.context!!.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getIntValue(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    fun putIntValue(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getBooleanValue(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putBooleanValue(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
