/*
 * Imitates the standard printer service's provider binder. register installs it for bindService,
 * and provider hands out one of seven function binders by method name. Every function writes into
 * the shared calls list and raw buffer, or reads status, info and drawerOpen. A test therefore
 * sets those fields before the code under test runs and reads calls afterwards.
 */
package com.sunmi.stubs;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.sunmi.common.CanvasAidl;
import com.sunmi.common.CashDrawerAidl;
import com.sunmi.common.CommandAidl;
import com.sunmi.common.ErrorListener;
import com.sunmi.common.FileAidl;
import com.sunmi.common.FlowAidl;
import com.sunmi.common.LcdAidl;
import com.sunmi.common.QueryAidl;
import com.sunmi.common.ResultListener;
import com.sunmi.printer.IQueryPrinter;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.render.format.AreaFormat;
import com.sunmi.render.format.BarcodeFormat;
import com.sunmi.render.format.BitmapFormat;
import com.sunmi.render.format.FileFormat;
import com.sunmi.render.format.Format;
import com.sunmi.render.format.LabelFormat;
import com.sunmi.render.format.QrFormat;
import com.sunmi.render.format.TextFormat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's standard printer service, package woyou.aidlservice.jiuiv5, action
 * com.sunmi.action.PrinterService: a PrinterProvider that hands out the binder of each function
 * by method name. It keeps every call it is sent in calls ("subId: call details"), and the raw
 * ESC bytes in raw; queries answer from status, info and drawerOpen, which the caller sets, and
 * the caller may withhold functions (lacking) or change the printers online (setPrinters).
 * Empty content is reported to the ErrorListener; finished jobs to the ResultListener with 0.
 */
public class StandardPrinterService extends PrinterProvider.Stub {
    public static final String PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String ACTION = "com.sunmi.action.PrinterService";

    public final List<String> calls = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    public final Set<String> lacking = new HashSet<>();
    public final Map<String, String> info = new HashMap<>();
    public String status = "READY";
    public boolean drawerOpen;
    private List<String> printers = new ArrayList<>();
    private final List<IQueryPrinter> listeners = new ArrayList<>();

    public StandardPrinterService(String... printerIds) {
        printers.addAll(Arrays.asList(printerIds));
    }

    /** Registers the service with Robolectric's bindService. */
    public static StandardPrinterService register(String... printerIds) {
        StandardPrinterService service = new StandardPrinterService(printerIds);
        DeviceServices.install(PACKAGE, ACTION, PACKAGE + ".PrinterService", service);
        return service;
    }

    /** Makes the service unbindable, as when it is not installed. */
    public static void unbindable() {
        DeviceServices.missing(ACTION);
    }

    /** Changes the printers online and tells every registered listener. */
    public void setPrinters(String... printerIds) throws RemoteException {
        printers = new ArrayList<>(Arrays.asList(printerIds));
        for (IQueryPrinter listener : listeners) {
            listener.refreshPrinters(printers);
        }
    }

    @Override
    public IBinder provider(String masterId, String method) {
        // A method named in lacking gives null, as does any name outside the seven below, which is
        // how a test imitates a service without that function.
        if (lacking.contains(method)) {
            return null;
        }
        switch (method) {
            case "getFlowLayoutAidl":
                return flow;
            case "getCanvasAidl":
                return canvas;
            case "getFileAidl":
                return file;
            case "getLcdAidl":
                return lcd;
            case "getCashDrawerAidl":
                return cashDrawer;
            case "getQueryAidl":
                return query;
            case "getCommandAidl":
                return command;
            default:
                return null;
        }
    }

    @Override
    public List<String> queryOnlinePrinter() {
        return printers;
    }

    @Override
    public void registerListen(IQueryPrinter listener) throws RemoteException {
        listeners.add(listener);
        listener.refreshPrinters(printers);
    }

    @Override
    public void unRegisterListen(IQueryPrinter listener) {
        listeners.remove(listener);
    }

    /**
     * Every function call succeeds here: record always returns true, and only content that is
     * exactly empty reaches the ErrorListener. Null content, paper state or any other printer
     * condition never makes a call fail.
     */
    private boolean record(String subId, String call, String content, ErrorListener listener)
            throws RemoteException {
        calls.add(subId + ": " + call);
        if (content != null && content.isEmpty() && listener != null) {
            listener.onError("empty content: " + call);
        }
        return true;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private final FlowAidl.Stub flow = new FlowAidl.Stub() {
        @Override
        public boolean initLine(String subId, Format format, ErrorListener listener) throws RemoteException {
            return record(subId, "initLine align=" + format.align, null, listener);
        }

        @Override
        public boolean addText(String subId, String text, TextFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "addText " + text + " size=" + format.textSize + " bold=" + format.enBold,
                    text, listener);
        }

        @Override
        public boolean addTexts(String subId, String[] texts, int[] sizes, TextFormat[] formats,
                                ErrorListener listener) throws RemoteException {
            int[] aligns = new int[formats.length];
            for (int i = 0; i < formats.length; i++) {
                aligns[i] = formats[i].align;
            }
            return record(subId, "addTexts " + Arrays.toString(texts) + " " + Arrays.toString(sizes)
                    + " align=" + Arrays.toString(aligns), null, listener);
        }

        @Override
        public boolean addBitmap(String subId, Bitmap bitmap, BitmapFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "addBitmap " + size(bitmap) + " style=" + format.style, null, listener);
        }

        @Override
        public boolean addQrCode(String subId, String data, QrFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "addQrCode " + data + " dot=" + format.dotSize + " level=" + format.errorLevel,
                    data, listener);
        }

        @Override
        public boolean addBarCode(String subId, String data, BarcodeFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "addBarCode " + data + " symbology=" + format.symbology + " height="
                    + format.barHeight + " readable=" + format.readable, data, listener);
        }

        @Override
        public boolean addDividingline(String subId, int shape, int height, ErrorListener listener)
                throws RemoteException {
            return record(subId, "addDividingline " + shape + " " + height, null, listener);
        }

        @Override
        public boolean autoOut(String subId, ErrorListener listener) throws RemoteException {
            return record(subId, "autoOut", null, listener);
        }

        @Override
        public boolean enableTransMode(String subId, boolean enable) throws RemoteException {
            return record(subId, "enableTransMode " + enable, null, null);
        }

        // The result is always 0 and is delivered at once on the calling thread, before
        // transCommit returns, and nothing is printed.
        @Override
        public boolean transCommit(String subId, ResultListener listener) throws RemoteException {
            record(subId, "transCommit", null, null);
            if (listener != null) {
                listener.onResult(0, "transCommit");
            }
            return true;
        }
    };

    private final CanvasAidl.Stub canvas = new CanvasAidl.Stub() {
        @Override
        public boolean initCanvas(String subId, LabelFormat format, ErrorListener listener) throws RemoteException {
            return record(subId, "initCanvas " + format.width + "x" + format.height + " mirror="
                    + format.enableMirror + " reverse=" + format.enableReverse, null, listener);
        }

        @Override
        public boolean renderText(String subId, String text, TextFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "renderText " + text + " at " + format.xOffset + "," + format.yOffset, text, listener);
        }

        @Override
        public boolean renderBitmap(String subId, Bitmap bitmap, BitmapFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "renderBitmap " + size(bitmap), null, listener);
        }

        @Override
        public boolean renderQrCode(String subId, String data, QrFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "renderQrCode " + data + " dot=" + format.dotSize, data, listener);
        }

        @Override
        public boolean renderBarCode(String subId, String data, BarcodeFormat format, ErrorListener listener)
                throws RemoteException {
            return record(subId, "renderBarCode " + data + " symbology=" + format.symbology, data, listener);
        }

        @Override
        public boolean renderArea(String subId, AreaFormat format, ErrorListener listener) throws RemoteException {
            return record(subId, "renderArea style=" + format.style + " to " + format.endX + "," + format.endY,
                    null, listener);
        }

        // copies is only recorded, and the result is 0 for any count, zero or negative included.
        @Override
        public boolean printCanvas(String subId, int copies, ResultListener listener) throws RemoteException {
            record(subId, "printCanvas " + copies, null, null);
            if (listener != null) {
                listener.onResult(0, "printCanvas");
            }
            return true;
        }
    };

    private final FileAidl.Stub file = new FileAidl.Stub() {
        @Override
        public boolean printFile(String subId, String path, FileFormat format, ResultListener listener)
                throws RemoteException {
            // The path is only recorded and the file is never opened, so a missing or unreadable
            // file still reports 0.
            record(subId, "printFile " + path + " copies=" + format.fileCopies + " pages=" + format.fileStart
                    + "-" + format.fileEnd, null, null);
            if (listener != null) {
                listener.onResult(0, "printFile");
            }
            return true;
        }
    };

    private final LcdAidl.Stub lcd = new LcdAidl.Stub() {
        @Override
        public void sendLcdCommand(int flag) {
            calls.add("lcd: command " + flag);
        }

        @Override
        public void showLcdText(String text, int size, boolean isBrush) {
            calls.add("lcd: text " + text + " " + size + " " + isBrush);
        }

        @Override
        public void showLcdMultiText(String[] texts, int[] sizes) {
            calls.add("lcd: texts " + Arrays.toString(texts) + " " + Arrays.toString(sizes));
        }

        @Override
        public void showLcdBitmap(Bitmap bitmap) {
            calls.add("lcd: bitmap " + size(bitmap));
        }

        @Override
        public void showLcdDigital(String digital) {
            calls.add("lcd: digital " + digital);
        }
    };

    private final CashDrawerAidl.Stub cashDrawer = new CashDrawerAidl.Stub() {
        @Override
        public void open(ResultListener listener) throws RemoteException {
            drawerOpen = true;
            calls.add("drawer: open");
            if (listener != null) {
                listener.onResult(0, "open");
            }
        }

        @Override
        public boolean isOpen() {
            return drawerOpen;
        }
    };

    private final QueryAidl.Stub query = new QueryAidl.Stub() {
        @Override
        public String getStatus(String subId) {
            return status;
        }

        @Override
        public String getInfo(String subId, String name) {
            return info.get(name);
        }
    };

    private final CommandAidl.Stub command = new CommandAidl.Stub() {
        @Override
        public boolean sendEscCommand(String subId, byte[] cmd, ErrorListener listener) throws RemoteException {
            raw.write(cmd, 0, cmd.length);
            return record(subId, "esc " + cmd.length + " bytes", null, listener);
        }

        @Override
        public boolean sendTsplCommand(String subId, byte[] cmd, ErrorListener listener) throws RemoteException {
            // TSPL bytes are only decoded to text for calls, with the platform charset, and are
            // not added to raw as ESC bytes are.
            return record(subId, "tspl " + new String(cmd), null, listener);
        }
    };
}
