/*
 * Declares a key-value store contract: typed reads with a fallback default, Parcelable reads by
 * class, and writes that report success.
 */
package com.eldatec.utils

import android.os.Parcelable

interface KeyValueMgr {
    operator fun <T> get(key:String,defaultValue:T?=null):T?
    fun contains(key:String):Boolean
    fun <T: Parcelable> getObject(key:String,tClass: Class<T>,defaultValue:T?=null):T?
    fun put(key:String,value:Any?):Boolean
    fun remove(key:String)
    fun clear()
}
