/*
 * Sets up process-wide state when the app starts. It publishes the instance and application
 * context through the companion object and initializes the HTTP client, crash reporting, MMKV and
 * the map SDK's privacy consent. While the "localSet" flag reads false, it writes default
 * measurement parameters.
 */
package com.eldatec

import android.content.Context
import android.os.Handler
import com.amap.api.maps.MapsInitializer
import com.jess.arms.base.BaseApplication
import com.lzy.okhttputils.OkHttpUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.eldatec.utils.LogUtil
import com.eldatec.utils.nfc.MyConstant
import com.eldatec.utils.nfc.utils.SpUtils

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext

        OkHttpUtils.init(this)

        CrashReport.initCrashReport(
            this,
            "BUGLY_APP_ID",
            false
        )

        // 首次运行时写入默认的测量参数
        val localSet = SpUtils.getBooleanValue("localSet", false)
        LogUtil.e("localSet:$localSet")
        // Defaults are written only while "localSet" is false, so any values already saved under
        // these keys are overwritten each time that holds.
        if (!localSet) {
            SpUtils.putIntValue(MyConstant.delayTime, 1)
            SpUtils.putIntValue(MyConstant.intervalTime, 5)
            SpUtils.putIntValue(MyConstant.tpCount, 10)
            SpUtils.putIntValue(MyConstant.tpMin, -20)
            SpUtils.putIntValue(MyConstant.tpMax, 40)
            SpUtils.putIntValue(MyConstant.measureMode, 2)
        }


        MMKV.defaultMMKV()

        // Records the privacy notice as shown and accepted, which the AMap SDK expects before its
        // map features are used.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)

    }

    companion object {
        var logPrint = true


        /**
         * Null until onCreate assigns it; reads are synchronized, and only this class can set it.
         */
        @get:Synchronized
        var instance: MyApplication? = null
            private set


        //全局的上下文
        var context: Context? = null
            private set


        //全局的handler，方便其他线程以及activity使用handler。
        var handler: Handler? = null


        // 是否开启冰川检测
        var iceFloe = false

    }
}
