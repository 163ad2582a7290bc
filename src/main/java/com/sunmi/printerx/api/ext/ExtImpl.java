/*
 * Holds the external printer service in a static field, so every Ext implementation shares
 * whichever service was set last.
 */
package com.sunmi.printerx.api.ext;

import com.sunmi.extprinterservice.ExtPrinterService;

public class ExtImpl {

    public static ExtPrinterService impl; //细分的功能API通过impl进行后续处理

    public ExtImpl(ExtPrinterService basicApi) {
        setImpl(basicApi);
    }

    public static void setImpl(ExtPrinterService basicApi) {
        impl = basicApi;
    }
}
