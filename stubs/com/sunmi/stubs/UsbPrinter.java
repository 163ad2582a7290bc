package com.sunmi.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a USB receipt printer (the NT210 or the NT211+ cloud printer), made on
 * Robolectric's USB shadows: a device with one printer-class interface with bulk IN and OUT
 * endpoints, plugged into ShadowUsbManager. The two shadows below let the system's part run: a
 * permission request is answered through the app's own PendingIntent, and bulk transfers on a
 * claimed interface reach the printer, which keeps what it is sent and answers reads from the
 * bytes queued with reply().
 */
public final class UsbPrinter {
    private static final Map<UsbInterface, UsbPrinter> BY_INTERFACE = new HashMap<>();
    private static int deviceCount;

    public final UsbDevice device;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ArrayDeque<Byte> replies = new ArrayDeque<>();
    private boolean unopenable;

    private UsbPrinter(String productName, int vendorId, int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + (++deviceCount), vendorId, productId,
                0, 0, 0, "SUNMI", productName, "1.0", new UsbConfiguration[]{configuration},
                "SN" + deviceCount, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN";
                    }
                });
        BY_INTERFACE.put(usbInterface, this);
    }

    /** The NT210, matched by its product name. */
    public static UsbPrinter nt210() {
        return new UsbPrinter("NT210", 0x324F, 0x11);
    }

    /** The NT211+ cloud printer, matched by its vendor and product ids. */
    public static UsbPrinter nt211() {
        return new UsbPrinter("NT211+", 0x324F, 0x2);
    }

    /** A printer whose device the system lists but can't open: openDevice answers null. */
    public UsbPrinter unopenable() {
        unopenable = true;
        return this;
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Plugs the printer in before the app looks for it, with or without the app's permission. */
    public UsbPrinter plugIn(boolean hasPermission) {
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, hasPermission);
        return this;
    }

    /** The user's answer to the app's permission request, sent as the system sends it. */
    public void answerPermission(boolean granted) throws PendingIntent.CanceledException {
        PendingIntent request = ManagerShadow.REQUESTS.remove(device);
        if (granted) {
            usbManager().grantPermission(device);
        }
        request.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plugs the printer in while the app runs: the system broadcasts the attach. */
    public void attach() {
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    }

    /** Unplugs the printer: the system broadcasts the detach. */
    public void detach() {
        shadowOf(usbManager()).removeUsbDevice(device);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    private void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues bytes for the app's next reads from the printer. */
    public void reply(byte... bytes) {
        for (byte b : bytes) {
            replies.add(b);
        }
    }

    /** Every byte the printer was sent. */
    public byte[] received() {
        return received.toByteArray();
    }

    /** What the printer did with them (see EscPos). */
    public List<String> printed() {
        return EscPos.describe(received());
    }

    /** Keeps the app's permission requests, which the system would show to the user. */
    @Implements(UsbManager.class)
    public static class ManagerShadow extends ShadowUsbManager {
        static final Map<UsbDevice, PendingIntent> REQUESTS = new HashMap<>();

        /**
         * Only keeps the PendingIntent, where Android would ask the user; nothing is sent until
         * answerPermission, and a second request for the same device replaces the first.
         */
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            REQUESTS.put(device, pi);
        }

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbPrinter printer = BY_INTERFACE.get(device.getInterface(0));
            return printer != null && printer.unopenable ? null : super.openDevice(device);
        }
    }

    /** Bulk transfers on a printer's claimed interface go to that printer. */
    @Implements(UsbDeviceConnection.class)
    public static class ConnectionShadow extends ShadowUsbDeviceConnection {
        private UsbPrinter printer;

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            printer = BY_INTERFACE.get(intf);
            return super.claimInterface(intf, force);
        }

        /**
         * The timeout is ignored, unlike Android, which waits up to it: a read at once takes up to
         * length bytes queued with reply() and gives 0 when none are queued.
         */
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (printer == null) {
                return super.bulkTransfer(endpoint, buffer, length, timeout);
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                printer.received.write(buffer, 0, length);
                return length;
            }
            int n = 0;
            while (n < length && !printer.replies.isEmpty()) {
                buffer[n++] = printer.replies.poll();
            }
            return n;
        }
    }
}
