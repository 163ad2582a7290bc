/*
 * Drives a USB printer through Android's UsbManager and picks the device by model. "USB" matches
 * the printer interface class, "NT210" matches the product name, and other models match fixed
 * product and vendor ids. connect registers the port with one shared broadcast receiver, then
 * opens the first matching device or asks the user for permission. The receiver opens the device
 * once permission is granted, reconnects on attach and closes on detach. It routes each broadcast
 * by product and vendor id. write and read are 2000 ms bulk transfers on interface 0.
 */
package com.sunmi.externalprinterlibrary.port;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

import java.util.HashMap;
import java.util.Map;

/**
 * Usb传输端口
 */

public class UsbPort extends PrinterPort {
    /**
     * Static, so every UsbPort shares one receiver and its model map; the receiver stays
     * registered while at least one port is added.
     */
    private static UsbEventReceiver receiver = new UsbEventReceiver();
    private String model;
    private int productId;
    private int vendorId;
    /**
     * Null means not connected; isConnected, write, read and the detach handler all test this
     * field.
     */
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    public UsbPort(String model) {
        this.model = model;
        // "USB" and unknown names get no ids here and keep 0; for "USB" and "NT210", connect later
        // overwrites the ids with those of the device it finds.
        applyModelIds(model);
    }

    @Override
    public int write(byte[] data) throws PrinterException {
        if (connection == null || outEndpoint == null) {
            throw new PrinterException("port has disconnected!");
        }
        // Blocks for up to 2000 ms. A negative result means the transfer failed or timed out;
        // otherwise it is the number of bytes sent, which can be below data.length.
        int ret = connection.bulkTransfer(outEndpoint, data, data.length, 2000);
        if (ret < 0) {
            throw new PrinterException("operation time out!");
        } else {
            return ret;
        }
    }

    private void applyModelIds(String model) {
        switch (model) {
            case "USB":
                break;
            case "NT310+":
                productId = 0x0D2;
                vendorId = 0x324F;
                break;
            case "NT210":
                productId = 0x11;
                vendorId = 0x324F;
                break;
            case "NT211+":
                productId = 0x2;
                vendorId = 0x324F;
                break;
            default:
                break;
        }
    }

    /**
     * onFound is reported before the permission check, so a device that needs permission counts as
     * found but is connected only after the user answers through the receiver.
     */
    private void connectDevice(Context context, UsbDevice device) throws PrinterException {
        if (callback != null) {
            callback.onFound();
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            throw new PrinterException("printer feedback error!");
        }
        // With permission the device opens at once; otherwise the answer comes back as the
        // USB_PERMISSION broadcast, whose handler calls openConnection.
        boolean hasPermission = usbManager.hasPermission(device);
        if (hasPermission) {
            openConnection(context, device);
        } else {
            // The system fills in the device and the answer, so the intent must be mutable from
            // Android 12 on, and explicit to be mutable from Android 14 on.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.sunmi.extprinter.USB_PERMISSION").setPackage(context.getPackageName()),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    @Override
    public boolean isConnected() {
        return connection != null;
    }

    @Override
    public void connect(Context context, ConnectCallback callback) throws PrinterException {
        // Registering with the receiver before any lookup lets the permission broadcast for this
        // port be routed back to it.
        receiver.addPort(context, this);
        this.callback = callback;
        // An existing connection is reported at once, without scanning the devices again.
        if(connection != null)
            callback.onConnect();
        else {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
                // Only the first matching device in the map is used; the loop returns after
                // handing it to connectDevice.
                for (Map.Entry<String, UsbDevice> deviceEntry : deviceList.entrySet()) {
                    if (isMatchingDevice(deviceEntry.getValue())) {
                        UsbDevice device = deviceEntry.getValue();
                        // For "USB" and "NT210", the real device ids are copied so that findPort
                        // can match later broadcasts for this device to this port.
                        if (model.equals("USB")) {
                            productId = device.getProductId();
                            vendorId = device.getVendorId();
                        } else if (model.equals("NT210")) {
                            productId = device.getProductId();
                            vendorId = device.getVendorId();
                        }
                        connectDevice(context, device);
                        return;
                    }
                }
            }
            // Reached when the manager is missing or no attached device matches.
            callback.onUnfound();
        }
    }

    @Override
    public void disconnect(Context context) {
        receiver.removePort(context, this);
        // Only an open connection is closed. For "USB" the ids reset to -1, so findPort matches no
        // device for it until connect copies ids again. Clearing the callback afterwards makes
        // openConnection ignore a permission answer that arrives later.
        if (connection != null) {
            connection.close();
            connection = null;
            if (model.equals("USB")) {
                productId = -1;
                vendorId = -1;
            }
        }
        callback = null;
    }

    @Override
    public int read(byte[] buffer) throws PrinterException {
        if (connection == null || inEndpoint == null) {
            throw new PrinterException("port has disconnected!");
        }
        int ret = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 2000);
        if (ret < 0) {
            throw new PrinterException("operation time out!");
        } else {
            return ret;
        }
    }

    /**
     * "USB" matches when the first interface reports the printer class, and "NT210" matches on the
     * product name. Any other model matches on its fixed product and vendor id.
     */
    private boolean isMatchingDevice(UsbDevice device) {
        if ("USB".equals(model)) {
            UsbInterface intf = device.getInterface(0);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                return false;
            }
        } else if ("NT210".equals(model)) {
            if (!"NT210".equals(device.getProductName())) {
                return false;
            }
        } else if (productId != device.getProductId() || vendorId != device.getVendorId()) {
            return false;
        }
        return true;
    }


    private void openConnection(Context context, UsbDevice device) throws PrinterException {
        if (callback == null) {
            // this port has been destroyed
            return;
        }
        // Only interface 0 is used; if it has several endpoints in one direction, the last IN and
        // the last OUT endpoint found are kept.
        UsbInterface intf = device.getInterface(0);
        for (int j = 0; j < intf.getEndpointCount(); j++) {
            if (intf.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = intf.getEndpoint(j);
            }
            if (intf.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = intf.getEndpoint(j);
            }
        }

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            throw new PrinterException("printer feedback error!");
        }
        connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new PrinterException("printer feedback error!");
        }
        // With force set to true, the claim may disconnect a kernel driver bound to the interface.
        connection.claimInterface(intf, true);
        // onConnect is called only after the device has opened and the interface is claimed; a
        // failed open throws instead.
        callback.onConnect();
    }

    private static class UsbEventReceiver extends BroadcastReceiver {
        /**
         * Keyed by model, so only one port per model is tracked.
         */
        Map<String, UsbPort> portsByModel = new HashMap<>();
        /**
         * Prevents a second registration, and prevents unregistering a receiver that is not
         * registered, which Context rejects with an exception.
         */
        boolean registered = false;

        private void register(Context context) {
            if(!registered) {
                IntentFilter filter = new IntentFilter("com.sunmi.extprinter.USB_PERMISSION");
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                // From Android 14 a receiver of app broadcasts must say whether it is exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
                registered = true;
            }
        }

        private void unregister(Context context) {
            if(registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sunmi.extprinter.USB_PERMISSION".equals(action)) {
                // A refused permission is ignored, and no callback is told.
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (granted) {
                    try {
                        UsbDevice usbDevice = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                        // An intent without extras, or a device that matches no tracked port's
                        // ids, raises the caught NullPointerException, so the broadcast is
                        // dropped.
                        findPort(usbDevice).openConnection(context, usbDevice);
                    } catch (NullPointerException | PrinterException e) {
                        e.printStackTrace();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                try {
                    UsbDevice usbDevice = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                    UsbPort port = findPort(usbDevice);
                    // A newly attached device goes through connectDevice, which checks permission
                    // again, only when its port is not already connected.
                    if (!port.isConnected()) {
                        port.connectDevice(context, usbDevice);
                    }
                } catch (NullPointerException | PrinterException e) {
                    e.printStackTrace();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                try {
                    UsbDevice usbDevice = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                    UsbPort port = findPort(usbDevice);
                    if (port.isConnected()) {
                        // The connection is closed here instead of through disconnect, so the port
                        // stays registered and keeps its ids and callback for the next attach.
                        port.connection.close();
                        port.connection = null;
                        if(port.callback != null) {
                            port.callback.onDisconnect();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }

        public void removePort(Context context, UsbPort port) {
            portsByModel.remove(port.model);
            // The receiver is unregistered once the last port is removed, using the context passed
            // to that last call.
            if(portsByModel.size() == 0) {
                unregister(context);
            }
        }

        public void addPort(Context context, UsbPort port) {
            // Registration uses the context given to the first add.
            if(portsByModel.size() == 0) {
                register(context);
            }
            // A second port with the same model is not stored, so broadcasts for that model keep
            // going to the first port.
            if(!portsByModel.containsKey(port.model)) {
                portsByModel.put(port.model, port);
            }
        }

        private UsbPort findPort(UsbDevice device) {
            for (Map.Entry<String, UsbPort> e : portsByModel.entrySet()) {
                // Returns the first port whose two ids both equal the device's, or null if none
                // do; if two ports share ids, the map's iteration order decides.
                if (e.getValue().productId == device.getProductId() && e.getValue().vendorId == device.getVendorId()) {
                    return e.getValue();
                }
            }
            return null;
        }
    }
}
