package com.sunmi.externalprinterlibrary.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙工具
 */
public final class BluetoothHelper {
    /**
     * This is the standard Bluetooth Serial Port Profile UUID, which serial printers answer on.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothHelper() {
    }

    /**
     * The bonded device with this address, or null when there is none or Bluetooth is off.
     */
    public static BluetoothDevice findDevice(Context context, String address) {
        // A missing manager, a missing adapter, Bluetooth being off and a null address all give
        // null.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || address == null) {
            return null;
        }
        // Only bonded devices are searched; an unpaired printer is never found.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // The match ignores case, so "aa:bb:cc:dd:ee:ff" finds "AA:BB:CC:DD:EE:FF".
            if (address.equalsIgnoreCase(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * A connected RFCOMM serial-port socket to the device, or null when it cannot connect.
     */
    public static BluetoothSocket createSocket(BluetoothDevice device) {
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            // connect() blocks until the link is up or fails.
            socket.connect();
            return socket;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
