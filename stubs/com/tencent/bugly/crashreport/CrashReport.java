// Stand-in for Bugly crash reporting: records the app id it was started with.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static volatile String startedAppId;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        startedAppId = appId;
    }
}
