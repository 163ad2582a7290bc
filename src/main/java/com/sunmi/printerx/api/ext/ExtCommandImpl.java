/*
 * Forwards raw ESC command bytes to the external printer service stored in the shared ExtImpl
 * field. A missing service or a RemoteException becomes an SdkException. TSPL commands always
 * throw NOT_FUNC here.
 */
package com.sunmi.printerx.api.ext;

import android.os.RemoteException;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.CommandApi;

/**
 * 指令相关
 *
 */
public class ExtCommandImpl extends ExtImpl implements CommandApi {

    public ExtCommandImpl(ExtPrinterService impl) {
        super(impl);
    }

    @Override
    public void sendEscCommand(byte[] cmd) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            impl.sendRawData(cmd);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void sendTsplCommand(byte[] cmd) throws SdkException {
        throw new SdkException(SdkException.NOT_FUNC);
    }
}
