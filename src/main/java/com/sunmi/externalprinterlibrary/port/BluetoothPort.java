/*
 * Sends and receives printer bytes over a Bluetooth socket. The address is set first; connect then
 * resolves it to a device and a socket through BluetoothHelper and reports the outcome to the
 * callback. write and read use the socket's streams only while the socket reports connected, and
 * disconnect closes the streams and the socket and drops the callback.
 */
package com.sunmi.externalprinterlibrary.port;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.utils.BluetoothHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 蓝牙传输端口
 */

public class BluetoothPort extends PrinterPort {
    private String address;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int write(byte[] data) throws PrinterException {
        // Checking isConnected first makes a port whose socket is null or closed fail at once,
        // before any stream is touched.
        if (!isConnected()) {
            throw new PrinterException("port has disconnected!");
        }
        try {
            // The whole array goes out in one call, so a successful write returns data.length; any
            // IOException becomes a PrinterException.
            outputStream.write(data, 0, data.length);
            return data.length;
        } catch (IOException e) {
            throw new PrinterException("operation time out!");
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public void connect(Context context, ConnectCallback callback) {
        this.callback = callback;
        BluetoothDevice device = BluetoothHelper.findDevice(context, address);
        if (device != null) {
            // A null device or a null socket both end in onUnfound.
            socket = BluetoothHelper.createSocket(device);
            if (socket != null) {
                try {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callback.onConnect();
            } else {
                callback.onUnfound();
            }
        } else {
            callback.onUnfound();
        }
    }

    @Override
    public void disconnect(Context context) {
        callback = null;
        if (socket != null) {
            try {
                outputStream.close();
                inputStream.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the socket makes isConnected false and lets a later connect build a fresh
            // socket.
            socket = null;
        }
    }

    @Override
    public int read(byte[] buffer) throws PrinterException {
        if (!isConnected()) {
            throw new PrinterException("port has disconnected!");
        }

        try {
            // Follows InputStream.read: it may fill fewer bytes than the buffer holds, and it
            // returns -1 at end of stream.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new PrinterException("operation time out!");
        }
    }
}
