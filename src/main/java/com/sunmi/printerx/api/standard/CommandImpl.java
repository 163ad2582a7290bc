/*
 * Sends raw ESC or TSPL command bytes unchanged to one sub-printer through a remote command
 * binder. The binder is fetched on each call from the master part of printerId.
 */
package com.sunmi.printerx.api.standard;

import android.os.RemoteException;

import com.sunmi.common.CommandAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.CommandApi;
import com.sunmi.printerx.utils.Logger;

public class CommandImpl extends StandardImpl implements CommandApi {

    private static final String METHOD = "getCommandAidl";
    private final String printerId;

    public CommandImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public void sendEscCommand(byte[] command) throws SdkException {
        try {
            // The bytes go across as given; a false reply means the printer does not accept ESC
            // commands, and it is only logged.
            if (!CommandAidl.Stub.asInterface(provider(printerId, METHOD))
                    .sendEscCommand(getSubId(printerId), command, renderError)) {
                Logger.e("<sendEscCommand> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }

    }

    @Override
    public void sendTsplCommand(byte[] command) throws SdkException {
        try {
            // Unlike sendEscCommand, this passes null instead of renderError, so errors the
            // service reports for TSPL commands are not logged here.
            if (!CommandAidl.Stub.asInterface(provider(printerId, METHOD))
                    .sendTsplCommand(getSubId(printerId), command, null)) {
                Logger.e("<sendTsplCommand> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }

    }
}
