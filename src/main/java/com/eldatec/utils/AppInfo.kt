/*
 * Reports whether the running app was built debuggable, read from its ApplicationInfo flags.
 */
package com.eldatec.utils

import android.content.Context
import android.content.pm.ApplicationInfo

//获取app信息
object AppInfo {

    /**
     * 判断当前应用是否是debug状态
     */
    fun isApkDebug(context: Context): Boolean {
        try {
            val info = context.getApplicationInfo();
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
        }

        // Any exception is swallowed and reported as not debuggable.
        return false
    }






}
