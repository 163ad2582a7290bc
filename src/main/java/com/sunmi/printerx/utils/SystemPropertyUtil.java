package com.sunmi.printerx.utils;

/**
 * Reads the device's system properties, which the SDK's API doesn't expose, by reflection.
 */
public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    /**
     * The property's value, or "" when it is unset or cannot be read.
     */
    public static String get(String key) {
        try {
            // This calls the two-argument get, so an unset key yields the "" default.
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
