/*
 * A single function whose fallback path writes to its own "device_id" preferences file; later
 * calls read that file back before any new id is made.
 */
package com.eldatec.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Identifies this phone in uploads (the "udid" field).
 */
object DeviceIdUtil {
    private const val PREFS = "device_id"
    private const val KEY = "udid"

    /**
     * The system ANDROID_ID; when it is unavailable (or the value some old builds share), a random
     * UUID created on first use and kept in private preferences, so the id stays the same across
     * calls and restarts.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") {
            return androidId
        }
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A stored id is returned first. Otherwise a UUID with its four dashes removed (32 hex
        // characters) is saved with apply, which writes in the background, and is returned at
        // once.
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
