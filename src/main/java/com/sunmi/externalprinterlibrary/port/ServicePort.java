/*
 * Passes printer bytes through a bound Android service, reached by package name and action.
 * connect binds and at once reports onFound or onUnfound. The binder arrives later in
 * serviceConnection, which stores the service and calls onConnect; a lost binding clears the
 * service and calls onDisconnect. write and read forward to the remote service and turn
 * RemoteException into PrinterException.
 */
package com.sunmi.externalprinterlibrary.port;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

import printer.service.aidl.IPrinterService;

/**
 * PrinterService传输端口
 */

public class ServicePort extends PrinterPort {
    private IPrinterService service;
    /**
     * Events go to whatever callback is current, so once disconnect has cleared it, a late connect
     * or loss notice is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IPrinterService.Stub.asInterface(binder);
            if (callback != null) callback.onConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (callback != null) callback.onDisconnect();
        }
    };


    @Override
    public int write(byte[] data) throws PrinterException {
        if (service == null) {
            throw new PrinterException("port has disconnected!");
        }
        try {
            service.write(data);
            return data.length;
        } catch (RemoteException e) {
            throw new PrinterException(e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public void connect(Context context, ConnectCallback callback) {
        this.callback = callback;
        Intent intent = new Intent();
        intent.setPackage("com.sunmi.extprinterservice");
        intent.setAction("com.sunmi.extprinterservice.PrinterService");
        // A true result only means the bind was accepted; onConnect comes later from
        // onServiceConnected.
        boolean ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!ret) {
            callback.onUnfound();
        } else {
            callback.onFound();
        }
    }

    @Override
    public void disconnect(Context context) {
        callback = null;
        // The service is cleared by hand because unbinding does not trigger onServiceDisconnected.
        context.unbindService(serviceConnection);
        service = null;
    }

    @Override
    public int read(byte[] buffer) throws PrinterException {
        if (service == null) {
            throw new PrinterException("port has disconnected!");
        }
        try {
            // The service answers one byte, or -1 when it has none.
            int value = service.read();
            if (value < 0) {
                return value;
            }
            // Only buffer[0] is filled whatever the buffer size, so a caller gets at most one byte
            // per read.
            buffer[0] = (byte) value;
            return 1;
        } catch (RemoteException e) {
            throw new PrinterException(e.getMessage());
        }
    }
}
