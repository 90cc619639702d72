/*
 * Stand-in for Bugly crash reporting (a reporting service is not rebuilt): it only records that
 * it was started.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static boolean started;

    public static void initCrashReport(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
