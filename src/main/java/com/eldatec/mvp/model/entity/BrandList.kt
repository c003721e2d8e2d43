/*
 * Holds one list entry with name, value, parent id and sort code, serializable with Java
 * serialization.
 */
package com.eldatec.mvp.model.entity

import java.io.Serializable

/**
 * Only itemvalue is in the constructor, so equals, hashCode and copy ignore id and the body
 * fields.
 */
data class BrandList(
    var itemvalue:String
):Serializable {
    var companyid:Int=0;
    var createby:String=""
    var createon:String=""
    var createuserid:Int=0
    var description:String=""
    var id:Int=0
    var issystem:Int=0
    var itemname:String=""
    var modifiedby:String=""
    var modifiedon:String=""
    var modifieduserid:Int = 0
    var parentid:Int=0
    var select=false
    var sortcode:Int=0
}
