/*
 * Reads printer information and status for one sub-printer through a remote query binder. Unlike
 * most classes in this package, both calls return a value and rethrow binder failures as
 * SdkException.
 */
package com.sunmi.printerx.api.standard;

import android.os.RemoteException;

import com.sunmi.common.QueryAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.QueryApi;
import com.sunmi.printerx.enums.PrinterInfo;
import com.sunmi.printerx.enums.Status;

public class QueryImpl extends StandardImpl implements QueryApi {

    private static final String METHOD = "getQueryAidl";
    private final String printerId;

    public QueryImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public String getInfo(PrinterInfo type) throws SdkException{
        try {
            // The info type is sent by its enum constant name, and the service's string is
            // returned unchanged.
            return QueryAidl.Stub.asInterface(provider(printerId, METHOD))
                    .getInfo(getSubId(printerId), type.name());
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public Status getStatus() throws SdkException{
        try {
            // The returned string must exactly match a Status constant name; otherwise valueOf
            // throws IllegalArgumentException, or NullPointerException for null, and neither is
            // turned into SdkException.
            return Status.valueOf(QueryAidl.Stub.asInterface(provider(printerId, METHOD))
                    .getStatus(getSubId(printerId)));
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
