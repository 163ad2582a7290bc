/*
 * Renders line-mode print content (text, barcodes, QR codes, bitmaps, dividing lines and columns)
 * by calling the shared printer service in sequence. Most methods first set alignment or style on
 * the service and then print, so a later call inherits whatever state an earlier one left. Remote
 * failures are mostly logged rather than thrown, and several calls try another service call or raw
 * ESC/POS bytes when the first one fails. enableTransMode(true) enters the service's printer
 * buffer and printTrans commits it, reporting through WrapCallback.
 */
package com.sunmi.printerx.api.inner;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.printerx.ICallback;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.api.LineApi;
import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.printerx.utils.BitmapUtils;
import com.sunmi.printerx.utils.Logger;
import com.sunmi.render.format.Format;

public class InLineImpl extends InnerImpl implements LineApi {
    public InLineImpl(SunmiPrinterService impl) {
        super(impl);
    }

    @Override
    public void addText(String text, TextStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        byte[] cmd;
        try {
            // A positive xOffset is sent to the service; zero or less sends nothing for it.
            if (style.format().xOffset > 0) {
                impl.setPrinterStyle(2001, style.format().xOffset);
            }
            // Only the sign of each ratio matters on this path: positive selects value 1 and zero
            // or less selects 2, the same 1/2 pairing the on/off flags below use.
            if (style.format().textWidthRatio > 0) {
                impl.setPrinterStyle(1000, 1);
            } else {
                impl.setPrinterStyle(1000, 2);
            }
            if (style.format().textHeightRatio > 0) {
                impl.setPrinterStyle(1001, 1);
            } else {
                impl.setPrinterStyle(1001, 2);
            }
            impl.setPrinterStyle(2000, style.format().textSpace);

            impl.setPrinterStyle(1003, style.format().enUnderline ? 1 : 2);
            impl.setPrinterStyle(1005, style.format().enStrikethrough ? 1 : 2);
            impl.setPrinterStyle(1006, style.format().enItalics ? 1 : 2);
            impl.setPrinterStyle(1007, style.format().enInvert ? 1 : 2);
            impl.setPrinterStyle(1004, style.format().enAntiColor ? 1 : 2);
            impl.setPrinterStyle(1002, style.format().enBold ? 1 : 2);
        } catch (RemoteException e) {
            // Fall back to raw ESC/POS style commands
            int textSize = style.format().textWidthRatio * 16 + style.format().textHeightRatio;
            // Width ratio fills the high nibble and height ratio the low one, e.g. width 1 and
            // height 2 gives 1*16+2 = 18; xOffset is split low byte first, so 300 becomes 0x2C,
            // 0x01. Strikethrough, italics and invert are not sent on this path.
            if (style.format().xOffset > 0) {
                cmd = new byte[]{0x1B, 0x5C, (byte) (style.format().xOffset & 0xff), (byte) ((style.format().xOffset >> 8) & 0xff),
                        0x1D, 0x21, (byte) textSize,
                        0x1B, 0x20, (byte) style.format().textSpace,
                        0x1C, 0x2D, (byte) (style.format().enUnderline ? 1 : 0),
                        0x1D, 0x42, (byte) (style.format().enAntiColor ? 1 : 0),
                        0x1B, 0x45, (byte) (style.format().enBold ? 1 : 0)
                };
            } else {
                cmd = new byte[]{
                        0x1D, 0x21, (byte) textSize,
                        0x1B, 0x20, (byte) style.format().textSpace,
                        0x1C, 0x2D, (byte) (style.format().enUnderline ? 1 : 0),
                        0x1D, 0x42, (byte) (style.format().enAntiColor ? 1 : 0),
                        0x1B, 0x45, (byte) (style.format().enBold ? 1 : 0)
                };
            }
            try {
                // A failure of the raw path is only logged, and the text is still printed below.
                impl.sendRAWData(cmd, innerCallback);
            } catch (RemoteException ex) {
                Logger.e(ex.getMessage());
            }
        }
        try {
            // Runs after either path, with textSize as the font size and no font name.
            impl.printTextWithFont(text, null, style.format().textSize, innerCallback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void autoOut() throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // If auto-out fails remotely, a plain cut is tried instead; a second failure is only
            // printed as a stack trace, so the caller sees no exception.
            impl.autoOutPaper(innerCallback);
        } catch (RemoteException e) {
            try {
                impl.cutPaper(innerCallback);
            } catch (RemoteException ee) {
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void enableTransMode(boolean enable) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // Failures in either branch are logged, not thrown, so the caller cannot tell whether
            // the mode changed.
            if (enable) {
                impl.enterPrinterBuffer(true);
            } else {
                impl.exitPrinterBuffer(false);
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void initLine(BaseStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        byte cmd[];
        try {
            // printerInit runs before the settings below so they are applied after it; a
            // RemoteException at any step skips the later ones and is only logged.
            impl.printerInit(innerCallback);
            Format format = style.format();
            // align is stored one above the service's value, so align 2 sends 1, and zero or less
            // sends nothing.
            if (format.align > 0) {
                impl.setAlignment(format.align - 1, innerCallback);
            }
            if (format.height > 0) {
                // The height is cast to a single byte, so only values 1 to 255 are carried as
                // given.
                cmd = new byte[]{0x1B, 0x33, (byte) format.height};
                impl.sendRAWData(cmd, innerCallback);
            }
            if (format.xOffset > 0) {
                cmd = new byte[]{};
                impl.sendRAWData(cmd, innerCallback);
            }
            if (format.width > 0) {
                cmd = new byte[]{};
                impl.sendRAWData(cmd, innerCallback);
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printBarCode(String data, BarcodeStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            if (style.format().align > 0) {
                impl.setAlignment(style.format().align - 1, innerCallback);
            }
            impl.printBarCode(data, style.format().symbology, style.format().barHeight,
                    style.format().dotWidth, style.format().readable, innerCallback);
            // One line wrap follows so the next item starts below the barcode.
            impl.lineWrap(1, innerCallback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printBitmap(Bitmap bitmap, BitmapStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            if (style.format().align > 0) {
                impl.setAlignment(style.format().align - 1, innerCallback);
            }
        } catch (RemoteException e) {
            // An alignment failure is logged and the bitmap is still printed.
            Logger.e(e.getMessage());
        }
        int widthD = style.format().width;
        int heightD = style.format().height;
        // Scaling happens only when at least one target dimension is set; the missing one is taken
        // from the bitmap, so a 300x100 bitmap with width 200 and height 0 is passed to scale as
        // 200x100.
        if (widthD > 0 || heightD > 0) {
            if (widthD <= 0) {
                widthD = bitmap.getWidth();
            }
            if (heightD <= 0) {
                heightD = bitmap.getHeight();
            }
            bitmap = BitmapUtils.scale(bitmap, widthD, heightD);
        }
        try {
            // Format style 0 selects mode 0 and any other value mode 2; if that call fails
            // remotely, plain printBitmap is tried instead.
            if (style.format().style == 0) {
                impl.printBitmapCustom(bitmap, 0, innerCallback);
            } else {
                impl.printBitmapCustom(bitmap, 2, innerCallback);
            }
        } catch (RemoteException e) {
            try {
                impl.printBitmap(bitmap, innerCallback);
            } catch (RemoteException ex) {
                Logger.e(ex.getMessage());
            }
        }
        try {
            // The line wrap is sent whether or not the bitmap printed.
            impl.lineWrap(1, innerCallback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printDividingLine(DividingLine type, int heightPixel) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        // Zero or negative heights are rejected before any service call, with the value appended
        // to the NOT_PARAM message.
        if (heightPixel <= 0) {
            throw new SdkException(SdkException.NOT_PARAM + heightPixel);
        }
        try {
            // Paper code 1 selects width 48 and any other code 72; the width is used only by the
            // solid and dotted builders.
            int widthPrinter = impl.getPrinterPaper() == 1 ? 48 : 72;
            switch (type) {
                case EMPTY:
                    byte cmd[];
                    // ESC J feeds at most 255 dots, so a taller gap is fed in parts
                    for (int left = heightPixel; left > 0; left -= 255) {
                        // For example, a 600-dot gap sends feeds of 255, 255 and 90.
                        cmd = new byte[]{0x1B, 0x4A, (byte) Math.min(left, 255)};
                        impl.sendRAWData(cmd, innerCallback);
                    }
                    break;
                case SOLID:
                    // Solid and dotted lines are sent with a null callback, so errors the service
                    // raises for them are not logged.
                    cmd = BitmapUtils.getSolid(widthPrinter, heightPixel);
                    impl.sendRAWData(cmd, null);
                    break;
                case DOTTED:
                    cmd = BitmapUtils.getDotted(widthPrinter, heightPixel);
                    impl.sendRAWData(cmd, null);
                    break;
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printQrCode(String data, QrStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            if (style.format().align > 0) {
                impl.setAlignment(style.format().align - 1, innerCallback);
            }
            impl.printQRCode(data, style.format().dotSize, style.format().errorLevel, innerCallback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printText(String text, TextStyle style) throws SdkException {
        // A newline is appended unless the text is null, empty or already ends with one, so "abc"
        // prints as "abc\n"; all styling is left to addText.
        if (!TextUtils.isEmpty(text) && !text.endsWith("\n")) {
            text += "\n";
        }
        addText(text, style);
    }

    @Override
    public void printTexts(String[] texts, int[] widths, TextStyle[] styles) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // styles sets the number of alignments; texts and widths are passed through as given.
            int[] aligns = new int[styles.length];
            for (int i = 0; i < styles.length; i++) {
                // Positive alignments are shifted down by one as elsewhere, while zero or negative
                // values pass unchanged, so align 0 and 1 both send 0.
                if (styles[i].format().align > 0) {
                    aligns[i] = styles[i].format().align - 1;
                } else {
                    aligns[i] = styles[i].format().align;
                }
            }
            impl.printColumnsString(texts, widths, aligns, innerCallback);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printTrans(PrintResult callback) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // With no caller callback the buffer is committed with a null callback and no result
            // is reported; unlike most methods here, a remote failure is thrown.
            ICallback cb = null;
            if (callback != null) {
                cb = new WrapCallback(callback);
            }
            impl.commitPrinterBufferWithCallback(cb);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    /**
     * Adapts the service's print-result callback to PrintResult, reporting 0 for code 0 and -1 for
     * every other code, each with the service message; the other callbacks are ignored.
     */
    public static class WrapCallback extends ICallback.Stub {
        private final PrintResult listener;

        public WrapCallback(PrintResult result) {
            listener = result;
        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            if (code == 0) {
                listener.onResult(0, msg);
            } else {
                listener.onResult(-1, msg);
            }
        }

        @Override
        public void onRaiseException(int i, String s) {

        }

        @Override
        public void onReturnString(String s) {

        }

        @Override
        public void onRunResult(boolean b) {

        }
    }
}
