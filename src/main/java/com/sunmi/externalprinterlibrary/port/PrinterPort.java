/*
 * Abstract transport behind each printer: SunmiPrinterApi keeps one per printer and sends its
 * ESC/POS bytes through write, and the USB, service and Bluetooth ports fill it in.
 */
package com.sunmi.externalprinterlibrary.port;

import android.content.Context;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

/**
 * 打印机传输端口
 */
public abstract class PrinterPort {
    /**
     * Hears the port's connection events; cleared on disconnect.
     */
    protected ConnectCallback callback;

    /**
     * In the tests, each port throws here until it has connected.
     */
    public abstract int write(byte[] data) throws PrinterException;

    public abstract int read(byte[] buffer) throws PrinterException;

    public abstract boolean isConnected();

    public abstract void connect(Context context, ConnectCallback callback) throws PrinterException;

    public abstract void disconnect(Context context);
}
