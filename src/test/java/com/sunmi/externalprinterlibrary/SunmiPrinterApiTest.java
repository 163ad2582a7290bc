/*
 * Robolectric tests that drive the SunmiPrinterApi singleton, and the ports directly, against
 * plugged USB printers, a registered external printer service and a bonded Bluetooth device. They
 * check the order of callback events, which printer receives each command and the exact ESC/POS
 * bytes sent. Because the API is one per process, every test ends by disconnecting all printers,
 * so the next one starts with an empty port map. Events from the service port arrive only after
 * the main looper has been idled.
 */
package com.sunmi.externalprinterlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.os.Looper;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;
import com.sunmi.externalprinterlibrary.port.BluetoothPort;
import com.sunmi.externalprinterlibrary.port.PrinterPort;
import com.sunmi.externalprinterlibrary.port.ServicePort;
import com.sunmi.externalprinterlibrary.port.UsbPort;
import com.sunmi.stubs.ExtPrinterServiceStandIn;
import com.sunmi.stubs.UsbPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SunmiPrinterApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SunmiPrinterApi api = SunmiPrinterApi.getInstance();

    /** Records the callback's events in order. */
    static class Events implements ConnectCallback {
        final List<String> seen = new ArrayList<>();

        public void onConnect() {
            seen.add("connect");
        }

        public void onDisconnect() {
            seen.add("disconnect");
        }

        public void onFound() {
            seen.add("found");
        }

        public void onUnfound() {
            seen.add("unfound");
        }
    }

    /**
     * Runs pending main-looper tasks; the kitchen test sees connect only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The API is one per process: every printer is let go after each test. */
    @After
    public void release() {
        releaseAll(app);
    }

    /**
     * changePrinter throws for a printer with no port, which skips it; otherwise disconnectPrinter
     * removes the current port from the map, so no port is left once the loop ends.
     */
    public static void releaseAll(Context context) {
        for (SunmiPrinter printer : SunmiPrinter.values()) {
            try {
                SunmiPrinterApi.getInstance().changePrinter(printer);
                SunmiPrinterApi.getInstance().disconnectPrinter(context);
            } catch (PrinterException ignored) {
                // never connected
            }
        }
    }

    /** A 16 x 1 bitmap whose first and last pixels are black. */
    private static Bitmap twoDots() {
        Bitmap bitmap = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(15, 0, Color.BLACK);
        return bitmap;
    }

    /**
     * Expected bytes for twoDots, a feed of 3 and cut 2/0: bytesPerRow = (16+7)/8 = 2 and a height
     * of 1 give the header 1D 76 30 00 02 00 01 00; pixel 0 sets bit 0x80 of the first byte and
     * pixel 15 sets 0x80>>7 = 0x01 of the second; ESC d 3 and GS V 2 0 follow.
     */
    private static final byte[] TWO_DOTS_FEED_CUT = {
            0x1D, 0x76, 0x30, 0, 2, 0, 1, 0, (byte) 0x80, 0x01,
            0x1B, 0x64, 3,
            0x1D, 0x56, 2, 0};

    @Test
    public void ntPrinterWithPermissionConnectsAndPrintsBitmapFeedAndCutInOrder() throws Exception {
        UsbPrinter nt = UsbPrinter.nt210().plugIn(true);
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, events);
        // A plugged printer that already has permission reports found and then connect at once,
        // with no looper idling.
        assertEquals(Arrays.asList("found", "connect"), events.seen);
        assertTrue(api.isConnected());

        api.printBitmap(twoDots(), 0);
        api.lineWrap(3);
        api.cutPaper(2, 0);
        // received() holds every byte in write order, so the three commands must arrive back to
        // back with nothing extra between them.
        assertArrayEquals(TWO_DOTS_FEED_CUT, nt.received());
    }

    @Test
    public void switchingPrintersSendsToTheCurrentOne() throws Exception {
        UsbPrinter nt = UsbPrinter.nt210().plugIn(true);
        UsbPrinter cloud = UsbPrinter.nt211().plugIn(true);
        api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, new Events());
        // Connecting the cloud printer second makes it current, while the NT port stays in the map
        // and stays connected.
        api.connectPrinter(app, SunmiPrinter.SunmiCloudPrinter, new Events());
        assertTrue(api.isConnected(SunmiPrinter.SunmiNTPrinter));
        assertTrue(api.isConnected(SunmiPrinter.SunmiCloudPrinter));

        // Goes to the cloud printer, which is current at this point.
        api.lineWrap(1);
        api.changePrinter(SunmiPrinter.SunmiNTPrinter);
        api.lineWrap(2);
        // Each device saw only the feed sent while it was current.
        assertEquals(Collections.singletonList("feed 1"), cloud.printed());
        assertEquals(Collections.singletonList("feed 2"), nt.printed());

        // disconnectPrinter drops only the current port, here the NT one, and leaves the cloud
        // printer connected.
        api.disconnectPrinter(app);
        assertFalse(api.isConnected(SunmiPrinter.SunmiNTPrinter));
        assertTrue(api.isConnected(SunmiPrinter.SunmiCloudPrinter));
    }

    @Test
    public void usbPermissionIsAskedAndTheGrantConnects() throws Exception {
        UsbPrinter nt = UsbPrinter.nt210().plugIn(false);
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, events);
        // Without permission only found is reported, and the port stays closed until the
        // permission is answered.
        assertEquals(Collections.singletonList("found"), events.seen);
        assertFalse(api.isConnected());

        // The system fills in the request, so it has to be mutable on Android 12 and later.
        PendingIntent request = PendingIntent.getBroadcast(app, 0, new Intent("com.sunmi.extprinter.USB_PERMISSION")
                .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // FLAG_NO_CREATE returns the PendingIntent the port already made for this action instead
        // of creating one, so this checks the flags the port itself chose.
        assertTrue((shadowOf(request).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);

        // Granting delivers the result to the same callback, which then receives connect.
        nt.answerPermission(true);
        assertEquals(Arrays.asList("found", "connect"), events.seen);
        assertTrue(api.isConnected());
    }

    @Test
    public void usbPermissionDeniedLeavesThePrinterUnconnected() throws Exception {
        UsbPrinter nt = UsbPrinter.nt210().plugIn(false);
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, events);
        // A denial adds no event: neither connect nor unfound follows found.
        nt.answerPermission(false);
        assertEquals(Collections.singletonList("found"), events.seen);
        assertFalse(api.isConnected());
    }

    @Test
    public void usbDetachReportsDisconnectAndReattachConnectsAgain() throws Exception {
        UsbPrinter cloud = UsbPrinter.nt211().plugIn(true);
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiCloudPrinter, events);

        // Detaching the device reports disconnect through the callback given at connect.
        cloud.detach();
        assertEquals(Arrays.asList("found", "connect", "disconnect"), events.seen);
        assertFalse(api.isConnected());

        // Re-attaching reconnects without another connectPrinter call, reporting found and connect
        // again, and the port is still current, so lineWrap reaches the device.
        cloud.attach();
        assertEquals(Arrays.asList("found", "connect", "disconnect", "found", "connect"), events.seen);
        api.lineWrap(1);
        assertEquals(Collections.singletonList("feed 1"), cloud.printed());
    }

    @Test
    public void usbPrinterThatIsNotPluggedInIsUnfound() throws Exception {
        UsbPrinter.nt211().plugIn(true);
        Events events = new Events();
        // Only the NT211 is plugged in, so the NT210 port finds no device and reports unfound.
        api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, events);
        assertEquals(Collections.singletonList("unfound"), events.seen);
        assertFalse(api.isConnected());
    }

    @Test
    public void usbPrinterThatCannotBeOpenedOrReadIsRefused() throws Exception {
        UsbPrinter.nt210().unopenable().plugIn(true);
        // A device that cannot be opened makes connectPrinter throw instead of reporting through
        // the callback; the port has already been stored and made current, yet isConnected stays
        // false.
        assertThrows(PrinterException.class, () -> api.connectPrinter(app, SunmiPrinter.SunmiNTPrinter, new Events()));
        assertFalse(api.isConnected());

        UsbPrinter cloud = UsbPrinter.nt211().plugIn(true);
        // One bulk endpoint at address 0x01, whose clear direction bit makes it host-to-device, so
        // the port can write but has no endpoint to read from.
        cloud.device.getInterface(0).setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        // Built directly rather than through the API, so release() never reaches it and it is
        // disconnected by hand at the end.
        UsbPort port = new UsbPort("NT211+");
        port.connect(app, new Events());
        assertEquals(1, port.write(new byte[]{0x0A}));
        // With no IN endpoint, read is refused with the same message a closed port gives.
        assertEquals("port has disconnected!",
                assertThrows(PrinterException.class, () -> port.read(new byte[1])).getMessage());
        port.disconnect(app);
    }

    @Test
    public void kitchenPrinterConnectsThroughTheServiceAndPrints() throws Exception {
        ExtPrinterServiceStandIn service = ExtPrinterServiceStandIn.register();
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiKitchenPrinter, events);
        // The service port reports found at once, while connect waits for the binding, which
        // arrives when the looper is idled.
        assertEquals(Collections.singletonList("found"), events.seen);
        idle();
        assertEquals(Arrays.asList("found", "connect"), events.seen);

        api.printBitmap(twoDots(), 0);
        api.lineWrap(3);
        api.cutPaper(2, 0);
        // The service receives exactly the same bytes a USB printer gets for the same calls.
        assertArrayEquals(TWO_DOTS_FEED_CUT, service.raw.toByteArray());

        api.disconnectPrinter(app);
        idle();
        // A deliberate disconnect adds no disconnect event, unlike a detach.
        assertEquals(Arrays.asList("found", "connect"), events.seen);
        assertFalse(api.isConnected(SunmiPrinter.SunmiKitchenPrinter));
    }

    @Test
    public void servicePortReadsWhatTheServiceAnswers() throws Exception {
        ExtPrinterServiceStandIn service = ExtPrinterServiceStandIn.register();
        // Queues one reply byte for the service to hand back.
        service.replies.add(0x12);
        ServicePort port = new ServicePort();
        port.connect(app, new Events());
        idle();
        byte[] buffer = new byte[1];
        assertEquals(1, port.read(buffer));
        assertEquals(0x12, buffer[0]);
        // Once the reply queue is empty, read returns -1 rather than throwing.
        assertEquals(-1, port.read(buffer));
    }

    @Test
    public void unbindableKitchenServiceIsUnfound() throws Exception {
        // Makes binding to the service fail.
        ExtPrinterServiceStandIn.unbindable();
        Events events = new Events();
        api.connectPrinter(app, SunmiPrinter.SunmiKitchenPrinter, events);
        idle();
        // A failed binding gives only unfound, with no found before it.
        assertEquals(Collections.singletonList("unfound"), events.seen);
    }

    @Test
    public void bluetoothPortWritesAndReadsThroughTheBondedDevicesSocket() throws Exception {
        // Grants the permission, enables the adapter and bonds one device so that the port can
        // find it by address.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        BluetoothPort port = new BluetoothPort();
        port.setAddress("00:11:22:33:44:55");
        Events events = new Events();
        port.connect(app, events);
        // Unlike the USB and service ports, the Bluetooth port reports connect without found.
        assertEquals(Collections.singletonList("connect"), events.seen);
        assertTrue(port.isConnected());

        // The assertions below read the port's written bytes from this socket's output sink and
        // feed replies into its input.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        assertEquals(3, port.write(new byte[]{0x1B, 0x64, 2}));
        byte[] sent = new byte[3];
        assertEquals(3, shadowOf(socket).getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[]{0x1B, 0x64, 2}, sent);

        shadowOf(socket).getInputStreamFeeder().write(new byte[]{7, 8});
        byte[] got = new byte[2];
        // read fills the buffer from the socket's input and returns the number of bytes read.
        assertEquals(2, port.read(got));
        assertArrayEquals(new byte[]{7, 8}, got);

        BluetoothPort unknown = new BluetoothPort();
        unknown.setAddress("66:77:88:99:AA:BB");
        Events none = new Events();
        // An address with no bonded device gives unfound.
        unknown.connect(app, none);
        assertEquals(Collections.singletonList("unfound"), none.seen);
    }

    @Test
    public void portsThatAreNotConnectedRefuseToWriteAndRead() {
        // Fresh ports of all three kinds, never connected, refuse both calls with the same
        // message.
        for (PrinterPort port : new PrinterPort[]{new UsbPort("NT210"), new ServicePort(), new BluetoothPort()}) {
            PrinterException write = assertThrows(PrinterException.class, () -> port.write(new byte[]{1}));
            assertEquals("port has disconnected!", write.getMessage());
            PrinterException read = assertThrows(PrinterException.class, () -> port.read(new byte[1]));
            assertEquals("port has disconnected!", read.getMessage());
        }
    }

    @Test
    public void apiRefusesPrintersThatAreNotConnected() throws Exception {
        // changePrinter accepts only printers that already have a port in the map.
        assertThrows(PrinterException.class, () -> api.changePrinter(SunmiPrinter.SunmiCloudPrinter));

        UsbPrinter.nt211().plugIn(false);
        // Without USB permission the port is stored and current but closed, so every print call
        // fails in write's isConnected check, and printBitmap fails only after it has built the
        // whole command.
        api.connectPrinter(app, SunmiPrinter.SunmiCloudPrinter, new Events());
        assertFalse(api.isConnected());
        assertThrows(PrinterException.class, () -> api.lineWrap(1));
        assertThrows(PrinterException.class, () -> api.cutPaper(0, 0));
        assertThrows(PrinterException.class, () -> api.printBitmap(twoDots(), 0));
    }
}
