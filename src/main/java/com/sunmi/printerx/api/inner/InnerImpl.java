/*
 * Base for the inner API wrappers: holds the printer service in one static field shared by every
 * instance, plus a per-instance callback that only logs errors the service raises.
 */
package com.sunmi.printerx.api.inner;

import com.sunmi.printerx.ICallback;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.utils.Logger;

public class InnerImpl {
    public final ICallback innerCallback;
    /**
     * Each constructor call and setImpl overwrite this for all wrappers at once; setting it to
     * null makes their connection checks fail with NOT_CONNECT.
     */
    public static SunmiPrinterService impl;

    public InnerImpl(SunmiPrinterService impl) {
        InnerImpl.impl = impl;
        innerCallback = new ICallback.Stub() {
            @Override
            public void onRaiseException(int code, String msg) {
                Logger.e(msg);
            }

            @Override
            public void onPrintResult(int i, String s) {

            }

            @Override
            public void onReturnString(String s) {

            }

            @Override
            public void onRunResult(boolean b) {

            }
        };
    }

    public static void setImpl(SunmiPrinterService impl) {
        InnerImpl.impl = impl;
    }
}
