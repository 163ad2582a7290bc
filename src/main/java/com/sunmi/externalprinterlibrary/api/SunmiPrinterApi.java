package com.sunmi.externalprinterlibrary.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sunmi.externalprinterlibrary.port.PrinterPort;
import com.sunmi.externalprinterlibrary.port.ServicePort;
import com.sunmi.externalprinterlibrary.port.UsbPort;

import java.util.EnumMap;
import java.util.Map;

/**
 * 外接打印机接口
 * Keeps one port per printer and a current printer; the print calls send ESC/POS bytes to the
 * current printer's port.
 */
public class SunmiPrinterApi {
    /**
     * One instance per process, so the ports and the current printer are shared by every caller
     * until each printer is disconnected.
     */
    private static final SunmiPrinterApi INSTANCE = new SunmiPrinterApi();
    /**
     * Holds at most one port per printer. A port is kept across reconnects until disconnectPrinter
     * removes it.
     */
    private final Map<SunmiPrinter, PrinterPort> ports = new EnumMap<>(SunmiPrinter.class);
    private SunmiPrinter current;

    private SunmiPrinterApi() {
    }

    public static SunmiPrinterApi getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the printer's port, made on first use, and makes the printer current. The result
     * arrives through the callback.
     */
    public void connectPrinter(Context context, SunmiPrinter printer, ConnectCallback callback)
            throws PrinterException {
        // The port is stored and the printer made current before connect runs. If connect throws,
        // the printer stays current with an unconnected port, and later writes throw.
        PrinterPort port = ports.get(printer);
        if (port == null) {
            switch (printer) {
                case SunmiNTPrinter:
                    port = new UsbPort("NT210");
                    break;
                case SunmiCloudPrinter:
                    port = new UsbPort("NT211+");
                    break;
                default:
                    port = new ServicePort();
                    break;
            }
            ports.put(printer, port);
        }
        current = printer;
        port.connect(context, callback);
    }

    /**
     * This needs only a stored port, not a connected one. The write path still checks the
     * connection.
     */
    public void changePrinter(SunmiPrinter printer) throws PrinterException {
        if (!ports.containsKey(printer)) {
            throw new PrinterException("printer has not been connected!");
        }
        current = printer;
    }

    public boolean isConnected() {
        return isConnected(current);
    }

    public boolean isConnected(SunmiPrinter printer) {
        // A null printer, as before any connectPrinter, reads as not connected.
        PrinterPort port = printer == null ? null : ports.get(printer);
        return port != null && port.isConnected();
    }

    /**
     * Disconnects the current printer and drops its port.
     */
    public void disconnectPrinter(Context context) {
        // current stays set. With its port removed, writes throw until connectPrinter is called
        // for that printer again.
        PrinterPort port = current == null ? null : ports.remove(current);
        if (port != null) {
            port.disconnect(context);
        }
    }

    /**
     * Prints the bitmap as an ESC/POS raster image (GS v 0, mode m): each dark pixel is a dot.
     */
    public void printBitmap(Bitmap bitmap, int mode) throws PrinterException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is padded to whole bytes: a width of 10 gives 2 bytes, with the last 6 bits
        // left blank.
        int bytesPerRow = (width + 7) / 8;
        byte[] cmd = new byte[8 + bytesPerRow * height];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) mode;
        // Width is given in bytes and height in dots, each low byte first. A 16 x 1 bitmap gives
        // 2, 0, 1, 0.
        cmd[4] = (byte) (bytesPerRow & 0xFF);
        cmd[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        cmd[6] = (byte) (height & 0xFF);
        cmd[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                // Integer luminance with weights that sum to 1000. White gives 255; pure red gives
                // 76, which is below 128 and so prints.
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                // A pixel below half opacity never prints, whatever its color.
                if (Color.alpha(pixel) >= 128 && gray < 128) {
                    // The leftmost dot is the high bit: x 0 sets 0x80 of byte 0, and x 15 sets
                    // 0x01 of byte 1.
                    cmd[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        write(cmd);
    }

    /**
     * Prints the buffer and feeds n lines (ESC d n).
     */
    public void lineWrap(int n) throws PrinterException {
        // n is sent as one byte, so only its low 8 bits count.
        write(new byte[]{0x1B, 0x64, (byte) n});
    }

    /**
     * Cuts the paper (GS V m n).
     */
    public void cutPaper(int mode, int distance) throws PrinterException {
        // mode and distance are sent as one byte each, so only their low 8 bits count.
        write(new byte[]{0x1D, 0x56, (byte) mode, (byte) distance});
    }

    private void write(byte[] data) throws PrinterException {
        if (!isConnected()) {
            throw new PrinterException("printer has not been connected!");
        }
        // The isConnected() check above ensures current has a port here.
        ports.get(current).write(data);
    }
}
