/*
 * Drives the customer display through the shared printer service. Each supported call checks for a
 * connected service, forwards its arguments to the matching LCD method with no callback, and turns
 * a RemoteException into an SdkException with the same message. showDigital is always refused with
 * NOT_FUNC.
 */
package com.sunmi.printerx.api.inner;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.api.LcdApi;
import com.sunmi.printerx.enums.Command;

public class InLcdImpl extends InnerImpl implements LcdApi {
    public InLcdImpl(SunmiPrinterService impl) {
        super(impl);
    }

    @Override
    public void config(Command command) throws SdkException {
        if (impl == null) {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
        try {
            // The Command enum is reduced to its flag value, which is all the service receives.
            impl.sendLCDCommand(command.getFlag());
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void showBitmap(Bitmap image) throws SdkException {
        if (impl == null) {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
        try {
            impl.sendLCDBitmap(image, null);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void showDigital(String digital) throws SdkException {
        throw new SdkException(SdkException.NOT_FUNC);
    }

    @Override
    public void showText(String text, int align, boolean flush) throws SdkException {
        if (impl == null) {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
        try {
            impl.sendLCDFillString(text, align, flush, null);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void showTexts(String[] texts, int[] align) throws SdkException {
        if (impl == null) {
            throw new SdkException(SdkException.NOT_CONNECT);
        }
        try {
            // texts and align are handed over unchanged as parallel arrays; no length check is
            // made here.
            impl.sendLCDMultiString(texts, align, null);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
