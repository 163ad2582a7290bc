/*
 * Builds flow-layout output line by line on one sub-printer: initLine sets the base style, the add
 * and print methods append text, barcodes, bitmaps, QR codes and dividing lines, and autoOut and
 * printTrans push the result out. Every call fetches the flow binder again from the master part of
 * printerId and passes the sub part. Content calls share the logging renderError from
 * StandardImpl. enableTransMode switches a mode on the service, and printTrans commits through
 * transCommit, reporting the outcome to its callback.
 */
package com.sunmi.printerx.api.standard;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.common.FlowAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.LineApi;
import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.printerx.utils.Logger;
import com.sunmi.render.format.TextFormat;

/**
 * Flow printing on the sub-printer named by printerId. A null style falls back to that style's
 * default. A false return is logged as unsupported, and binder failures are swallowed, except
 * in printTrans.
 */
public class LineImpl extends StandardImpl implements LineApi {

    /**
     * Passed to provider with printerId on every call to obtain the flow layout binder.
     */
    private static final String METHOD = "getFlowLayoutAidl";
    private final String printerId;

    public LineImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public void addText(String text, TextStyle style) throws SdkException {
        try {
            // The text is sent exactly as given, with no newline added; printText is the variant
            // that ends the line.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addText(getSubId(printerId), text,
                            style == null ? TextStyle.getStyle().format() : style.format(),
                            renderError)) {
                Logger.e("<printText> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void autoOut() throws SdkException {
        try {
            // Sends only the sub id and renderError; unlike printTrans, no callback reports a
            // result.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .autoOut(getSubId(printerId), renderError)) {
                Logger.e("<autoOut> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void enableTransMode(boolean isEnable) throws SdkException {
        try {
            // No error callback is passed; the boolean reply only says whether the printer
            // supports the mode.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .enableTransMode(getSubId(printerId), isEnable)) {
                Logger.e("<enableTransMode> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void initLine(BaseStyle style) throws SdkException {
        try {
            // Any BaseStyle subclass may be passed, but only what its format() returns reaches the
            // service.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .initLine(getSubId(printerId),
                            style == null ? BaseStyle.getStyle().format() : style.format(),
                            renderError)) {
                Logger.e("<initLine> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printBarCode(String codeContent,
                             BarcodeStyle style)
            throws SdkException {
        try {
            // The default is chosen before format() runs, the same pattern that printBitmap and
            // printQrCode use, so format() is never called on null.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addBarCode(getSubId(printerId), codeContent,
                            (style == null ? BarcodeStyle.getStyle() : style).format(),
                            renderError)) {
                Logger.e("<printBarCode> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printBitmap(Bitmap bitmap,
                            BitmapStyle style) throws SdkException {
        try {
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addBitmap(getSubId(printerId), bitmap,
                            (style == null ? BitmapStyle.getStyle() : style).format(),
                            renderError)) {
                Logger.e("<printBitmap> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printDividingLine(DividingLine shape,
                                  int size)
            throws SdkException {
        try {
            // The service expects the line shape as its ordinal offset by 5000
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addDividingline(getSubId(printerId),
                            (shape == null ? DividingLine.EMPTY : shape).ordinal() + 5000,
                            size, renderError)) {
                Logger.e("<printDividingLine> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printQrCode(String codeContent,
                            QrStyle style) throws SdkException {
        try {
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addQrCode(getSubId(printerId), codeContent,
                            (style == null ? QrStyle.getStyle() : style).format(),
                            renderError)) {
                Logger.e("<printQrCode> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printText(String text, TextStyle style) throws SdkException {
        // Appends a newline so the text ends its line: "abc" becomes "abc\n", "abc\n" is sent
        // unchanged, and null or empty text passes through as is; addText handles the style.
        addText(!TextUtils.isEmpty(text) && !text.endsWith("\n") ? text + "\n" : text, style);
    }

    @Override
    public void printTexts(String[] texts,
                           int[] sizes,
                           TextStyle[] style) throws SdkException {
        try {
            // formats matches style in length and order, so the i-th format belongs to the i-th
            // style; style and each element must be non-null, since there is no default fallback
            // here.
            TextFormat[] formats = new TextFormat[style.length];
            int i = 0;
            for (TextStyle textStyle : style) {
                formats[i] = textStyle.format();
                i++;
            }
            // texts, sizes and formats go across as parallel arrays, and nothing here checks that
            // their lengths agree.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .addTexts(getSubId(printerId), texts, sizes, formats, renderError)) {
                Logger.e("<printTexts> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void printTrans(PrintResult callback) throws SdkException {
        try {
            // The commit result comes through callback; the boolean reply only signals support.
            if (!FlowAidl.Stub.asInterface(provider(printerId, METHOD))
                    .transCommit(getSubId(printerId), callback)) {
                Logger.e("<printTrans> not support");
            }
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
