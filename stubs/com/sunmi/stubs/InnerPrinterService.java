/*
 * Imitates the inner printer service's binder for tests. register installs one instance for
 * bindService, and most calls only append a line to calls. sendRAWData collects its bytes in raw,
 * and the getters return the public fields as they stand, so a test sets those fields before the
 * code under test queries them.
 */
package com.sunmi.stubs;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.sunmi.printerx.ICallback;
import com.sunmi.printerx.SunmiPrinterService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's inner printer service, package woyou.aidlservice.jiuiv5, action
 * woyou.aidlservice.jiuiv5.IWoyouService. It keeps every call in calls and the raw bytes in raw,
 * and answers the queries from the public fields the caller sets. Empty text is reported through
 * onRaiseException; a committed buffer through onPrintResult with 0; the printed length through
 * onReturnString, from a binder thread as the device does.
 */
public class InnerPrinterService extends SunmiPrinterService.Stub {
    public static final String PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    public final List<String> calls = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    /** 0 for 80 mm paper, 1 for 58 mm. */
    public int paper = 1;
    public int state = 1;
    public int mode;
    public int density = 100;
    public int cutTimes;
    public String printedLength = "0mm";
    public String version = "1.0";
    public String serialNo = "SN";
    public boolean drawerOpen;

    /** Registers the service with Robolectric's bindService. */
    public static InnerPrinterService register() {
        InnerPrinterService service = new InnerPrinterService();
        DeviceServices.install(PACKAGE, ACTION, PACKAGE + ".IWoyouService", service);
        return service;
    }

    /** Makes the service unbindable, as when it is not installed. */
    public static void unbindable() {
        DeviceServices.missing(ACTION);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Override
    public void printerInit(ICallback callback) {
        calls.add("printerInit");
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) {
        raw.write(data, 0, data.length);
    }

    @Override
    public void setPrinterStyle(int key, int value) {
        calls.add("setPrinterStyle " + key + " " + value);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
        calls.add("setAlignment " + alignment);
    }

    /**
     * The typeface argument is dropped, neither recorded nor applied, so a test cannot see which
     * font was asked for.
     */
    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback)
            throws RemoteException {
        calls.add("printTextWithFont " + text + " " + fontSize);
        if (text == null || text.isEmpty()) {
            callback.onRaiseException(-1, "empty text");
        }
    }

    @Override
    public void printColumnsString(String[] texts, int[] widths, int[] aligns, ICallback callback) {
        calls.add("printColumnsString " + Arrays.toString(texts) + " " + Arrays.toString(widths) + " "
                + Arrays.toString(aligns));
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) {
        calls.add("printBitmap " + size(bitmap));
    }

    @Override
    public void printBitmapCustom(Bitmap bitmap, int type, ICallback callback) {
        calls.add("printBitmapCustom " + size(bitmap) + " " + type);
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, int textPosition,
                             ICallback callback) {
        calls.add("printBarCode " + data + " " + symbology + " " + height + " " + width + " " + textPosition);
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) {
        calls.add("printQRCode " + data + " " + moduleSize + " " + errorLevel);
    }

    @Override
    public void lineWrap(int n, ICallback callback) {
        calls.add("lineWrap " + n);
    }

    @Override
    public void cutPaper(ICallback callback) {
        calls.add("cutPaper");
    }

    @Override
    public void autoOutPaper(ICallback callback) {
        calls.add("autoOutPaper");
    }

    @Override
    public void enterPrinterBuffer(boolean clean) {
        calls.add("enterPrinterBuffer " + clean);
    }

    @Override
    public void exitPrinterBuffer(boolean commit) {
        calls.add("exitPrinterBuffer " + commit);
    }

    @Override
    public void commitPrinterBufferWithCallback(ICallback callback) throws RemoteException {
        calls.add("commitPrinterBufferWithCallback");
        if (callback != null) {
            callback.onPrintResult(0, "committed");
        }
    }

    @Override
    public int updatePrinterState() {
        return state;
    }

    @Override
    public String getPrinterSerialNo() {
        return serialNo;
    }

    @Override
    public String getPrinterVersion() {
        return version;
    }

    @Override
    public int getPrinterMode() {
        return mode;
    }

    @Override
    public int getPrinterPaper() {
        return paper;
    }

    @Override
    public int getPrinterDensity() {
        return density;
    }

    /**
     * The reply is the printedLength field as the test set it, not a measured length. It arrives
     * about 50 ms later on a new thread, so a test must wait before reading what the callback
     * received.
     */
    @Override
    public void getPrintedLength(ICallback callback) {
        new Thread(() -> {
            try {
                Thread.sleep(50);
                callback.onReturnString(printedLength);
            } catch (InterruptedException | RemoteException e) {
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    @Override
    public int getCutPaperTimes() {
        return cutTimes;
    }

    @Override
    public void openDrawer(ICallback callback) {
        drawerOpen = true;
        calls.add("openDrawer");
    }

    @Override
    public boolean getDrawerStatus() {
        return drawerOpen;
    }

    @Override
    public void sendLCDCommand(int flag) {
        calls.add("sendLCDCommand " + flag);
    }

    @Override
    public void sendLCDFillString(String text, int size, boolean fill, ICallback callback) {
        calls.add("sendLCDFillString " + text + " " + size + " " + fill);
    }

    @Override
    public void sendLCDMultiString(String[] texts, int[] aligns, ICallback callback) {
        calls.add("sendLCDMultiString " + Arrays.toString(texts) + " " + Arrays.toString(aligns));
    }

    @Override
    public void sendLCDBitmap(Bitmap bitmap, ICallback callback) {
        calls.add("sendLCDBitmap " + size(bitmap));
    }
}
