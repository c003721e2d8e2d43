/*
 * Room entity for a user's saved transport, shipper and consignee names, with a hand-built
 * JSON-shaped toString.
 */
package com.eldatec.persistence.print_option

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "print_option")
data class PrintOption(
    @androidx.room.ColumnInfo
    var userName:String,
    var transportName:String = "",
    var shipperName:String = "",
    var consigneeName:String = ""
){
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0

    /**
     * Unlike the generated data-class toString, this includes the body-declared id, e.g.
     * {"id":3,"userName":"a",...}.
     */
    override fun toString(): String {
        return "{" +
                "\"id\":" + id +
                ",\"userName\":\"" + userName + "\"" +
                ",\"transportName\":\"" + transportName + "\"" +
                ",\"shipperName\":\"" + shipperName + "\"" +
                ",\"consigneeName\":\"" + consigneeName + "\"" +
                "}"
    }
}
