/*
 * Dispatches on the runtime type of the default or of the value. Each access fetches the default
 * MMKV instance through the mmkv getter, and every method is a thin call into that store.
 */
package com.eldatec.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * KeyValueMgr over MMKV's default store (MMKV.initialize runs in AppLifecyclesImpl). get reads
 * the value with the type of its default value (Boolean, Int, Long, Float, Double, otherwise
 * String) and gives the default when the key is missing; put writes with the value's own type,
 * and a null value removes the key.
 */
object MmkvKeyValueMgr : KeyValueMgr {

    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: String, defaultValue: T?): T? {
        val kv = mmkv
        // Checking the key first means a missing key returns defaultValue as it is, even a null,
        // without decoding.
        if (!kv.containsKey(key)) return defaultValue
        // A null default matches no typed branch and reads the key as a String, so get(key, null)
        // returns text.
        return when (defaultValue) {
            is Boolean -> kv.decodeBool(key, defaultValue)
            is Int -> kv.decodeInt(key, defaultValue)
            is Long -> kv.decodeLong(key, defaultValue)
            is Float -> kv.decodeFloat(key, defaultValue)
            is Double -> kv.decodeDouble(key, defaultValue)
            else -> kv.decodeString(key, defaultValue as? String)
        } as T?
    }

    override fun contains(key: String): Boolean = mmkv.containsKey(key)

    override fun <T : Parcelable> getObject(key: String, tClass: Class<T>, defaultValue: T?): T? =
        mmkv.decodeParcelable(key, tClass, defaultValue)

    override fun put(key: String, value: Any?): Boolean {
        val kv = mmkv
        // Types without a branch, such as Short or a List, are stored as their toString text and
        // therefore read back as String.
        return when (value) {
            null -> {
                kv.removeValueForKey(key)
                true
            }
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            is Parcelable -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }

    override fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    override fun clear() {
        mmkv.clearAll()
    }
}
