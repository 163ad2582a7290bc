/*
 * Prints a file by path on one sub-printer through a remote file binder, using the default
 * FileStyle when none is given.
 */
package com.sunmi.printerx.api.standard;

import android.os.RemoteException;

import com.sunmi.common.FileAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.FileApi;
import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.style.FileStyle;
import com.sunmi.printerx.utils.Logger;

public class FileImpl extends StandardImpl implements FileApi {

    private static final String METHOD = "getFileAidl";
    private final String printerId;

    public FileImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public void printFile(String path,
                              PrintResult callback)
            throws SdkException {
        // Delegates to the three-argument form with the default style, so both overloads share one
        // binder call.
        printFile(path, FileStyle.getStyle(), callback);
    }

    @Override
    public void printFile(String path,
                              FileStyle style,
                              PrintResult callback)
            throws SdkException {
        try {
            // A null style is also replaced by the default format; the print result comes back
            // through callback.
            if (!FileAidl.Stub.asInterface(provider(printerId, METHOD))
                    .printFile(getSubId(printerId), path,
                            style == null ? FileStyle.getStyle().format() : style.format(),
                            callback)) {
                Logger.e("<printFile> not support");
            }
        } catch (RemoteException e) {
            // Unlike most calls in this package, a binder failure here is rethrown as SdkException
            // with the same message instead of being only logged.
            throw new SdkException(e.getMessage());
        }
    }
}
