/*
 * Drives the customer display attached to the master printer named in printerId: each method
 * fetches the LCD binder and forwards one command, bitmap, digit string or text to it. No sub id
 * is sent, so any printerId with the same master part reaches the same display. No reply is
 * checked, so an unsupported call goes unnoticed, and binder failures are only logged.
 */
package com.sunmi.printerx.api.standard;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.sunmi.common.LcdAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.LcdApi;
import com.sunmi.printerx.enums.Command;
import com.sunmi.printerx.utils.Logger;

public class LcdImpl extends StandardImpl implements LcdApi {

    private static final String METHOD = "getLcdAidl";
    private final String printerId;

    public LcdImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public void config(Command command) throws SdkException {
        try {
            // Only the command's flag crosses the binder, not the enum itself.
            LcdAidl.Stub.asInterface(provider(printerId, METHOD)).sendLcdCommand(command.getFlag());
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) throws SdkException {
        try {
            LcdAidl.Stub.asInterface(provider(printerId, METHOD)).showLcdBitmap(bitmap);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void showDigital(String content) throws SdkException {
        try {
            LcdAidl.Stub.asInterface(provider(printerId, METHOD)).showLcdDigital(content);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void showText(String txt, int txtSize,
                             boolean isBrush) throws SdkException {
        try {
            // txtSize and isBrush pass through unchecked, and their meaning is left to the
            // service.
            LcdAidl.Stub.asInterface(provider(printerId, METHOD)).showLcdText(txt, txtSize, isBrush);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void showTexts(String[] texts,
                              int[] sizes) throws SdkException {
        try {
            // texts and sizes go across as two parallel arrays, and nothing here checks that their
            // lengths match.
            LcdAidl.Stub.asInterface(provider(printerId, METHOD)).showLcdMultiText(texts, sizes);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }
}
