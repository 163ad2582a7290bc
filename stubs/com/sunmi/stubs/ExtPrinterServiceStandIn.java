package com.sunmi.stubs;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.sunmi.extprinterservice.ExtPrinterService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import printer.service.aidl.IPrinterService;

/**
 * Stand-in for the device's external printer service (the 80 mm kitchen printer that cuts),
 * package com.sunmi.extprinterservice, action com.sunmi.extprinterservice.PrinterService. One
 * binder answers both of its contracts: ExtPrinterService for PrinterSdk and IPrinterService,
 * the raw port, for ServicePort. It keeps what it is sent: each call in calls, and the raw
 * bytes (sendRawData and port writes) in raw. Port reads and getPrinterStatus answer from the
 * state the caller set.
 */
public class ExtPrinterServiceStandIn extends ExtPrinterService.Stub {
    public static final String PACKAGE = "com.sunmi.extprinterservice";
    public static final String ACTION = "com.sunmi.extprinterservice.PrinterService";

    public final List<String> calls = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    public final ArrayDeque<Integer> replies = new ArrayDeque<>();
    public int status;

    private final IPrinterService.Stub port = new IPrinterService.Stub() {
        @Override
        public void write(byte[] data) {
            raw.write(data, 0, data.length);
        }

        @Override
        public int read() {
            return replies.isEmpty() ? -1 : replies.poll();
        }
    };

    /** Registers the service with Robolectric's bindService. */
    public static ExtPrinterServiceStandIn register() {
        ExtPrinterServiceStandIn service = new ExtPrinterServiceStandIn();
        DeviceServices.install(PACKAGE, ACTION, PACKAGE + ".PrinterService", service);
        return service;
    }

    /** Makes the service unbindable, as when it is not installed. */
    public static void unbindable() {
        DeviceServices.missing(ACTION);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        IInterface local = port.queryLocalInterface(descriptor);
        return local != null ? local : super.queryLocalInterface(descriptor);
    }

    /** What the printer did with the raw bytes (see EscPos). */
    public List<String> printed() {
        return EscPos.describe(raw.toByteArray());
    }

    @Override
    public void printerInit() {
        calls.add("printerInit");
    }

    @Override
    public void sendRawData(byte[] cmd) {
        raw.write(cmd, 0, cmd.length);
    }

    @Override
    public void setAlignMode(int align) {
        calls.add("setAlignMode " + align);
    }

    @Override
    public void printText(String text) {
        calls.add("printText " + text);
    }

    @Override
    public void printColumnsText(String[] texts, int[] widths, int[] aligns) {
        calls.add("printColumnsText " + Arrays.toString(texts) + " " + Arrays.toString(widths) + " "
                + Arrays.toString(aligns));
    }

    @Override
    public void printBitmap(Bitmap bitmap, int mode) {
        calls.add("printBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + mode);
    }

    @Override
    public void printQrCode(String code, int moduleSize, int errorLevel) {
        calls.add("printQrCode " + code + " " + moduleSize + " " + errorLevel);
    }

    @Override
    public void printBarCode(String code, int type, int width, int height, boolean showText) {
        calls.add("printBarCode " + code + " " + type + " " + width + " " + height + " " + showText);
    }

    @Override
    public void cutPaper(int mode, int distance) {
        calls.add("cutPaper " + mode + " " + distance);
    }

    @Override
    public void startTransBuffer() {
        calls.add("startTransBuffer");
    }

    @Override
    public boolean endTransBuffer() throws RemoteException {
        calls.add("endTransBuffer");
        return true;
    }

    @Override
    public int getPrinterStatus() {
        return status;
    }
}
