/*
 * Part of the stand-in for the cold-chain platform server (see ServerStandIn.kt): small helpers
 * for reading and writing the Gson trees the store keeps, and the clock that turns the seed
 * file's times into Unix seconds and back into the text forms the app reads.
 */
package com.eldatec.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal fun JsonObject.el(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

internal fun JsonObject.str(key: String, default: String = ""): String {
    val e = el(key) ?: return default
    return if (e.isJsonPrimitive) e.asString else e.toString()
}

internal fun JsonObject.int(key: String, default: Int = 0): Int =
    el(key)?.let { runCatching { it.asDouble.toInt() }.getOrNull() } ?: default

internal fun JsonObject.long(key: String, default: Long = 0): Long =
    el(key)?.let { runCatching { it.asDouble.toLong() }.getOrNull() } ?: default

internal fun JsonObject.dbl(key: String, default: Double = 0.0): Double =
    el(key)?.let { runCatching { it.asDouble }.getOrNull() } ?: default

internal fun JsonObject.bool(key: String, default: Boolean = false): Boolean {
    val e = el(key) ?: return default
    if (!e.isJsonPrimitive) return default
    val p = e.asJsonPrimitive
    return when {
        p.isBoolean -> p.asBoolean
        p.isNumber -> p.asInt != 0
        else -> p.asString == "1" || p.asString.equals("true", ignoreCase = true)
    }
}

internal fun JsonObject.obj(key: String): JsonObject? = el(key)?.takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.arr(key: String): JsonArray = el(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

internal fun JsonObject.objs(key: String): List<JsonObject> =
    arr(key).filter { it.isJsonObject }.map { it.asJsonObject }

internal fun JsonObject.strings(key: String): List<String> {
    val e = el(key) ?: return emptyList()
    return when {
        e.isJsonArray -> e.asJsonArray.filter { !it.isJsonNull }.map { if (it.isJsonPrimitive) it.asString else it.toString() }
        e.isJsonPrimitive -> e.asString.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        else -> emptyList()
    }
}

/** Puts any Kotlin value as JSON (null, String, Number, Boolean, JsonElement, List, Map). */
internal fun JsonObject.set(key: String, value: Any?): JsonObject {
    add(key, toJson(value))
    return this
}

internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Char -> JsonPrimitive(value.toString())
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), toJson(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    else -> JsonPrimitive(value.toString())
}

internal fun jsonObject(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, toJson(v)) } }

internal fun jsonArray(items: Iterable<Any?>): JsonArray = JsonArray().also { a -> items.forEach { a.add(toJson(it)) } }

/** Deep copy, so records handed out are never the stored objects themselves. */
internal fun JsonObject.copy(): JsonObject = deepCopy()

/**
 * Times in the seed file may be absolute or relative to the moment the seed is loaded, so the
 * sample data stays "recent" whenever the stand-in is started:
 *  - a number >= 1e9: Unix seconds; a number below that (usually negative): seconds from load time;
 *  - "now", "now-2h", "now+30d", "now-15m", "now-40s", "now-2d+3h" (terms add up);
 *  - "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd HH:mm" / "yyyy-MM-dd" in the JVM's default time zone;
 *  - a numeric string, read like a number.
 * Everything the app sends is Unix seconds as text (DateUtils.getTimestamp/timeStamp).
 */
internal class Clock(val loadedAt: Long = System.currentTimeMillis() / 1000) {

    fun now(): Long = System.currentTimeMillis() / 1000

    fun parse(e: JsonElement?): Long? {
        if (e == null || e.isJsonNull || !e.isJsonPrimitive) return null
        val p = e.asJsonPrimitive
        if (p.isNumber) return fromNumber(p.asDouble)
        return parse(p.asString)
    }

    fun parse(text: String?): Long? {
        val s = text?.trim() ?: return null
        if (s.isEmpty()) return null
        s.toDoubleOrNull()?.let { return fromNumber(it) }
        val term = Regex("""\s*([+-])\s*(\d+(?:\.\d+)?)\s*([smhd]?)""", RegexOption.IGNORE_CASE)
        if (s.startsWith("now", ignoreCase = true) && term.replace(s.substring(3), "").isBlank()) {
            var t = loadedAt
            for (m in term.findAll(s.substring(3))) {
                val unit = when (m.groupValues[3].lowercase()) { "m" -> 60; "h" -> 3600; "d" -> 86400; else -> 1 }
                val delta = (m.groupValues[2].toDouble() * unit).toLong()
                t = if (m.groupValues[1] == "-") t - delta else t + delta
            }
            return t
        }
        for (f in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
            val fmt = SimpleDateFormat(f, Locale.US).apply { isLenient = false }
            runCatching { return fmt.parse(s)!!.time / 1000 }
        }
        return null
    }

    /** Unix seconds sent by the app (text); null when not a number. */
    fun sent(text: String?): Long? = text?.trim()?.toDoubleOrNull()?.toLong()

    private fun fromNumber(v: Double): Long = if (Math.abs(v) >= 1e9) v.toLong() else loadedAt + v.toLong()

    /** "yyyy-MM-dd HH:mm:ss", the form the app parses with DateUtils.timeStamp. */
    fun text(sec: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(sec * 1000))

    fun date(sec: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(sec * 1000))

    /** "2021-03-04T10:20:30+08:00": the alarm time form the trigger history screens split. */
    fun iso(sec: Long): String {
        val local = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(sec * 1000))
        val offMin = TimeZone.getDefault().getOffset(sec * 1000) / 60000
        val sign = if (offMin < 0) "-" else "+"
        val a = Math.abs(offMin)
        return String.format(Locale.US, "%s%s%02d:%02d", local, sign, a / 60, a % 60)
    }
}
