/*
 * Companion helpers that look up and log values. appVersionName reads this package's version name
 * from the package manager. timeStamp returns the current time as a Long. Both log the value at
 * error level before returning it.
 */
package com.eldatec.utils.log

import android.content.Context

import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil

class LogRecord {
    companion object{
        fun appVersionName(context: Context):String{
            // 获取当前包管理器
            val mPackageManager = context.packageManager
            //获取包管理器的信息 参数依次为 包名，类型码
            val mPackageInfo = mPackageManager.getPackageInfo(context.packageName, 0)
            //得到版本名称
            val versionName = mPackageInfo.versionName
            LogUtil.e("versionName:"+versionName)
            return versionName
        }

        fun timeStamp():Long{
            // Gets the precise current time from DateUtils, then passes it back to DateUtils to
            // turn it into a timestamp.
            val time = DateUtils().timeStamp(DateUtils().getNowAccurateTime())
            LogUtil.e("timeStamp:${time}")
            return time.toLong()
        }
    }
}
