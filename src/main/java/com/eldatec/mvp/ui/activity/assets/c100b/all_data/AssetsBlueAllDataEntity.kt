/*
 * Holds one logged reading as strings, and toString joins the fields with commas and ends with a
 * semicolon.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.all_data

data class AssetsBlueAllDataEntity(
    var timeStamp: String,
    var serialNnumber: String,
    var temperature: String,
    var humidity: String,
    var voltage: String
){
   override fun toString(): String {
        return "$timeStamp,$serialNnumber,$temperature,$humidity,$voltage;"
    }
}
