/*
 * Shared base for the printer classes: it splits a printerId into master and sub parts, looks up
 * the master's binder through one static PrinterProvider, and supplies a render error callback
 * that only logs. Because the provider is static, every constructor call or setImpl replaces it
 * for all instances.
 */
package com.sunmi.printerx.api.standard;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.RenderError;
import com.sunmi.printerx.utils.Logger;

public class StandardImpl {

    public static PrinterProvider impl;
    public final RenderError renderError;

    public StandardImpl(PrinterProvider impl) {
        StandardImpl.impl = impl;
        // Each instance gets its own callback, which is handed to remote calls that report render
        // errors.
        renderError = new RenderError() {
            @Override
            public void onError(String errMsg) {
                Logger.e(errMsg);
            }
        };
    }

    public static void setImpl(PrinterProvider impl) {
        StandardImpl.impl = impl;
    }


    // Printer ids have the form "<masterId>_<subId>"
    public String getMasterId(String printerId) {
        if (!TextUtils.isEmpty(printerId)) {
            // For "A_B_C", ids is [A, B, C] and the master is "A"; an id that starts with an
            // underscore yields null.
            String[] ids = printerId.split("_");
            if (!TextUtils.isEmpty(ids[0])) {
                return ids[0];
            }
        }
        return null;
    }

    public String getSubId(String printerId) {
        if (!TextUtils.isEmpty(printerId)) {
            String[] ids = printerId.split("_");
            if (ids.length > 1) {
                // Everything after the first underscore is the sub id, so "A_B_C" gives "B_C"; "A"
                // and "A_" each split to one part and give null.
                return printerId.substring(printerId.indexOf("_") + 1);
            }
        }
        return null;
    }

    public IBinder provider(String printerId, String method)
            throws RemoteException, SdkException {
        // No provider means no connection and gives NOT_CONNECT; a provider with no binder for
        // this method gives NOT_FUNC.
        if (impl != null) {
            IBinder provider = impl.provider(getMasterId(printerId), method);
            if (provider != null) {
                return provider;
            } else {
                throw new SdkException(SdkException.NOT_FUNC);
            }
        } else {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
    }
}
