/*
 * Room converters that store a List<String> column as Gson JSON text and read it back.
 */
package com.eldatec.persistence.ice_floe

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringConverter {
    @TypeConverter
    fun stringToList(string: String?): List<String> {
        // A null or empty column reads as an empty list; otherwise JSON such as ["a","b"] becomes
        // a two-item list.
        return if (string == null || string == "") ArrayList() else {
            val gson = Gson()
            val type = object : TypeToken<List<String>>() {}.type
            gson.fromJson(string, type)
        }
    }

    @TypeConverter
    fun preferUsrNamesToString(usrNames: List<String>?): String? {
        val gson = Gson()
        return gson.toJson(usrNames)
    }
}
