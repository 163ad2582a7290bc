/*
 * Queries and opens the cash drawer behind the master printer named in printerId, through a remote
 * cash drawer binder; unlike the sub-printer classes here, neither call sends a sub id.
 */
package com.sunmi.printerx.api.standard;

import android.os.RemoteException;

import com.sunmi.common.CashDrawerAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.CashDrawerApi;
import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.utils.Logger;

public class CashDrawerImpl extends StandardImpl implements CashDrawerApi {

    private static final String METHOD = "getCashDrawerAidl";
    private final String printerId;

    public CashDrawerImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public boolean isOpen() throws SdkException {
        try {
            // A RemoteException yields false, so a failed query looks the same as a closed drawer.
            return CashDrawerAidl.Stub.asInterface(provider(printerId, METHOD)).isOpen();
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    @Override
    public void open(PrintResult callback) throws SdkException {
        try {
            // The result of opening is reported only through callback; a RemoteException is only
            // logged.
            CashDrawerAidl.Stub.asInterface(provider(printerId, METHOD)).open(callback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }
}
