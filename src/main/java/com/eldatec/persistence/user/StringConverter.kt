/*
 * Room type converters that store a List<String> column as Gson JSON text and parse it back.
 */
package com.eldatec.persistence.user

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringConverter {

    @TypeConverter
    fun stringToList(string: String?): List<String> {
        // Null or empty text becomes an empty list instead of being parsed.
        return if (string == null || string == "") {
            ArrayList()

        } else {
            // TypeToken keeps the generic List<String> type that Gson needs.
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(string, listType) as List<String>
        }
    }

    @TypeConverter
    fun preferUsrNamesToString(usrNames: List<String?>?): String {
        return Gson().toJson(usrNames)
    }

}
