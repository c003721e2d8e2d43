/*
 * Holds one sensor reading and prints it as five comma-separated fields ending in a semicolon, so
 * readings can be concatenated.
 */
package com.eldatec.mvp.model

data class BlueUpLoadResponse(
     var timeStamp: String,
     var serialNnumber: String,
     var temperature: String,
     var humidity: String,
     var voltage: String
) {
    override fun toString(): String {
        return "${timeStamp},${serialNnumber},${temperature},${humidity},${voltage};"
    }
}
