/*
 * Exposes the cash drawer through the shared printer service: isOpen reads the drawer status and
 * open triggers the drawer. Both reject a missing service with NOT_CONNECT and rethrow a
 * RemoteException as an SdkException carrying its message.
 */
package com.sunmi.printerx.api.inner;

import android.os.RemoteException;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.api.CashDrawerApi;
import com.sunmi.printerx.api.PrintResult;

public class InCashDrawerImpl extends InnerImpl implements CashDrawerApi {
    public InCashDrawerImpl(SunmiPrinterService impl) {
        super(impl);
    }

    @Override
    public boolean isOpen() throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            return impl.getDrawerStatus();
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void open(PrintResult result) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            impl.openDrawer(null);
            // Success (code 0, empty message) is reported as soon as openDrawer returns, because
            // no service callback is passed; a null result is allowed and simply skipped.
            if (result != null) result.onResult(0, "");
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
