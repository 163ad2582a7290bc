/*
 * Carries out LineApi on the external printer service by mixing its high-level calls with raw ESC
 * byte sequences. All methods use the static service from ExtImpl, so constructing any Ext
 * implementation rebinds it for every instance. Style values are mapped before sending: a style
 * align above 0 is lowered by one, and text sizing is packed into a single byte. Errors differ by
 * method: addText, printTexts, printTrans and enableTransMode rethrow RemoteException as
 * SdkException, but initLine, printBitmap, printQrCode, printBarCode, autoOut and
 * printDividingLine only log it.
 */
package com.sunmi.printerx.api.ext;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.printerx.SdkException;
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

/**
 * 行式打印相关
 *
 */
public class ExtLineImpl extends ExtImpl implements LineApi {


    public ExtLineImpl(ExtPrinterService impl) {
        super(impl);
    }

    @Override
    public void initLine(BaseStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // Reset the printer first so that the style settings below are applied on top of a
            // clean state.
            impl.printerInit();
            Format format = style.format();
            int align = format.align;
            // An align of 0 means the alignment is left as it is; for example, a style align of 2
            // sends service mode 1.
            if (align > 0) {
                impl.setAlignMode(align - 1);
            }
            int height = format.height;
            if (height > 0) { // ESC 3 n 设置行间距
                byte[] data = new byte[3];
                data[0] = 0x1B;
                data[1] = 0x33;
                // The height is cast to a byte, so only its low 8 bits reach the printer; for
                // example, 30 is sent as the line spacing n of ESC 3 n.
                data[2] = (byte) height;
                impl.sendRawData(data);
            }
            int xOffset = format.xOffset;
            if (xOffset > 0) {
                impl.sendRawData(new byte[]{});
            }
            int width = format.width;
            if (width > 0) {
                impl.sendRawData(new byte[]{});
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printText(String data, TextStyle style) throws SdkException {
        // Empty or null text is passed through unchanged. Any other text gets a newline unless it
        // already ends with one, so "abc" is printed as "abc\n" and ends the line.
        if (!TextUtils.isEmpty(data) && !data.endsWith("\n"))
            data += "\n";
        addText(data, style);
    }

    @Override
    public void addText(String data, TextStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            //ESC指令组合
            int textWidthRatio = style.format().textWidthRatio;
            int textHeightRatio = style.format().textHeightRatio;
            int textSpace = style.format().textSpace;
            // 高4位为宽度倍数，低4位为高度倍数
            byte textSize = (byte) (textWidthRatio * 16 + textHeightRatio);

            byte[] escPrefix;

            int xOffset = style.format().xOffset;
            // A positive xOffset adds ESC \ nL nH in front of the sizing bytes, with the offset
            // split into its low and high bytes; for example, 300 becomes 0x2C and 0x01. Offsets
            // above 65535 lose their upper bits.
            if (xOffset > 0) {
                escPrefix = new byte[]{
                        0x1B, 0x5C, (byte) (xOffset & 0xFF), (byte) ((xOffset & 0xFF00) >> 8),
                        0x1D, 0x21, textSize,
                        0x1B, 0x20, (byte) textSpace, 0x1C, 0x2D,
                        (byte) (style.format().enUnderline ? 1 : 0), 0x1D, 0x42,
                        (byte) (style.format().enAntiColor ? 1 : 0), 0x1B, 0x45,
                        (byte) (style.format().enBold ? 1 : 0),

                };
            } else {
                escPrefix = new byte[]{
                        0x1D, 0x21, textSize,
                        0x1B, 0x20, (byte) textSpace, 0x1C, 0x2D,
                        (byte) (style.format().enUnderline ? 1 : 0), 0x1D, 0x42,
                        (byte) (style.format().enAntiColor ? 1 : 0), 0x1B, 0x45,
                        (byte) (style.format().enBold ? 1 : 0),

                };
            }

            impl.sendRawData(escPrefix);

            // The text is sent after the prefix, so the prefix governs how it is printed.
            impl.printText(data);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void printTexts(String[] texts, int[] weights, TextStyle[] styles) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);

        try {
            // A line of 48 character columns is shared among the weights. Each column gets 48 *
            // weight / total, rounded down and at least 1, and any leftover goes to the last
            // column. For example, seven weights of 1 give 6 each, 42 used, so the last column
            // becomes 12. Weights {1, 100} give 0 raised to 1 and 47. The weights must sum to more
            // than zero.
            int maxLen = 48;
            int totalWeight = 0;
            for (int w : weights) {
                totalWeight += w;
            }
            int[] nWidth = new int[weights.length];
            int used = 0;
            for (int i = 0; i < weights.length; i++) {
                nWidth[i] = maxLen * weights[i] / totalWeight;
                if (nWidth[i] == 0)
                    nWidth[i] = 1;
                used += nWidth[i];
            }
            // Only a shortfall is corrected. If raising columns to 1 pushes the sum above 48,
            // nothing is taken back.
            if (maxLen > used)
                nWidth[nWidth.length - 1] += (maxLen - used);

            int[] nAlign = new int[styles.length];
            for (int i = 0; i < styles.length; i++) {
                // Alignment uses the same shift as initLine, so style aligns 0 and 1 both become
                // service mode 0.
                if (styles[i].format().align > 0) {
                    nAlign[i] = styles[i].format().align - 1;
                } else {
                    nAlign[i] = styles[i].format().align;
                }
            }

            impl.printColumnsText(texts, nWidth, nAlign);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void printTrans(PrintResult result) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // Closing the transaction buffer sends the buffered work. The service's boolean
            // becomes the callback code, 0 for true and -1 for false, always with an empty
            // message. A null result skips the callback.
            boolean ret = impl.endTransBuffer();
            if (result != null)
                result.onResult(ret ? 0 : -1, "");
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public void printBitmap(Bitmap bitmap, BitmapStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            int align = style.format().align;
            if (align > 0) {
                impl.setAlignMode(align - 1);
            }

            int width = style.format().width;
            int height = style.format().height;
            // If only one dimension is set, the other keeps the bitmap's own size, so aspect is
            // not kept: width 384 with height 0 on a 200x100 bitmap scales it to 384x100.
            if (width > 0 || height > 0) {
                if (width <= 0) width = bitmap.getWidth();
                if (height <= 0) height = bitmap.getHeight();
                bitmap = BitmapUtils.scale(bitmap, width, height);
            }


            impl.printBitmap(bitmap, 0);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printQrCode(String data, QrStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            int align = style.format().align;
            if (align > 0) {
                impl.setAlignMode(align - 1);
            }

            int dotSize = style.format().dotSize;
            int errorLevel = style.format().errorLevel;

            // dotSize and errorLevel are passed to the service unchanged.
            impl.printQrCode(data, dotSize, errorLevel);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printBarCode(String data, BarcodeStyle style) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            int align = style.format().align;
            if (align > 0) {
                impl.setAlignMode(align - 1);
            }

            int symbology = style.format().symbology;
            int height = style.format().barHeight;
            int width = style.format().dotWidth;
            // readable holds HumanReadable's ordinal: the text shows unless it is HIDE (0)
            boolean showText = style.format().readable != 0;

            impl.printBarCode(data, symbology, width, height, showText);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void autoOut() throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            impl.cutPaper(2, 0);
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printDividingLine(DividingLine dividingLine, int height) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        // A height of 0 or less is rejected before any bytes are sent, and the bad height is
        // appended to the exception message.
        if (height <= 0) {
            throw new SdkException(SdkException.NOT_PARAM + height);
        }
        try {
            switch (dividingLine) {
                case EMPTY:
                    // ESC J n 走纸, at most 255 dots each
                    for (int left = height; left > 0; left -= 255) {
                        // Height 600 sends three ESC J feeds of 255, 255 and 90 dots.
                        byte[] escCmd = new byte[3];
                        escCmd[0] = 0x1B;
                        escCmd[1] = 0x4A;
                        escCmd[2] = (byte) Math.min(left, 255);
                        impl.sendRawData(escCmd);
                    }
                    break;
                case SOLID:
                    // The solid and dotted lines are built as raw byte data by BitmapUtils from 72
                    // and the height, and sent as they are.
                    impl.sendRawData(BitmapUtils.getSolid(72, height));
                    break;
                case DOTTED:
                    impl.sendRawData(BitmapUtils.getDotted(72, height));
                    break;
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void enableTransMode(boolean mode) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            // Turning the mode off ends the buffer just as printTrans does, but discards the
            // service's result and notifies no callback.
            if (mode) {
                impl.startTransBuffer();
            } else {
                impl.endTransBuffer();
            }
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
