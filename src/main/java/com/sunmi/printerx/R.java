package com.sunmi.printerx;

/**
 * Resources
 */
public final class R {
    private R() {
    }
}
