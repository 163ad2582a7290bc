/*
 * Passes raw printer command bytes to the shared service: ESC commands go through sendRAWData with
 * the inherited callback, which only logs raised errors, while TSPL commands are always refused
 * with NOT_FUNC.
 */
package com.sunmi.printerx.api.inner;

import android.os.RemoteException;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.api.CommandApi;

public class InCommandImpl extends InnerImpl implements CommandApi {
    public InCommandImpl(SunmiPrinterService impl) {
        super(impl);
    }

    @Override
    public void sendEscCommand(byte[] cmd) throws SdkException {
        if (impl == null) {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
        try {
            impl.sendRAWData(cmd, innerCallback);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void sendTsplCommand(byte[] cmd) throws SdkException {
        throw new SdkException(SdkException.NOT_FUNC);
    }
}
