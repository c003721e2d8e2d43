// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport); the served AAR reports crashes to a
// remote service through native code, neither of which is available here. Initialising it only
// records the app id; no crash is reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String sAppId;

    private CrashReport() {
    }

    /**
     * Only stores the app id; the real Bugly call also starts crash capture and reporting.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    /** The app id given to initCrashReport, or null before it was called. */
    public static String getAppId() {
        return sAppId;
    }
}
