package com.sunmi.printerx.utils;

import android.util.Log;

/**
 * The SDK's error log, switched on and tagged through PrinterSdk.log.
 */
public final class Logger {
    /**
     * Logging is off until setFlag(true) is called.
     */
    private static boolean flag;
    private static String tag = "PrinterSdk";

    private Logger() {
    }

    public static void setFlag(boolean enable) {
        flag = enable;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void e(String msg) {
        if (flag) {
            // A null message is logged as "null" rather than throwing.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
