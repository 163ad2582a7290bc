/*
 * Draws a label canvas on one sub-printer through a remote canvas binder: initCanvas sets up the
 * canvas from a label format, the render calls place content on it, and printCanvas sends it out
 * with a flag and a result callback. Each call fetches the binder again from the master part of
 * printerId and passes the sub part, so an instance serves only the printer it was built for. A
 * false reply is logged as unsupported and a RemoteException is logged and dropped, so neither
 * reaches the caller; a missing connection or binder still throws SdkException from provider.
 */
package com.sunmi.printerx.api.standard;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.sunmi.common.CanvasAidl;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.CanvasApi;
import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.style.AreaStyle;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.LabelStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.printerx.utils.Logger;
import com.sunmi.render.format.LabelFormat;

public class CanvasImpl extends StandardImpl implements CanvasApi {

    /**
     * Name of the provider method that yields the canvas binder; every call here passes it to
     * provider along with printerId.
     */
    private static final String METHOD = "getCanvasAidl";
    /**
     * Full id in the form masterId_subId; provider uses the master part to find the binder, and
     * each call sends the sub part.
     */
    private final String printerId;

    public CanvasImpl(PrinterProvider impl, String printerId) {
        super(impl);
        this.printerId = printerId;
    }

    @Override
    public void initCanvas(BaseStyle style) throws SdkException {
        try {
            // A LabelStyle supplies its own label format, while any other style is converted by
            // the static LabelStyle.format, so a plain BaseStyle can also set up the canvas.
            LabelFormat format = style instanceof LabelStyle
                    ? ((LabelStyle) style).format() : LabelStyle.format(style);
            // renderError only logs what the service reports while rendering; the boolean reply
            // says only whether the printer supports the call.
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .initCanvas(getSubId(printerId), format, renderError)) {
                Logger.e("<initCanvas> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }

    }

    @Override
    public void printCanvas(int flag, PrintResult callback) throws SdkException {
        try {
            // flag is passed through unchanged, and the print outcome arrives through callback
            // rather than through this method's return.
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .printCanvas(getSubId(printerId), flag, callback)) {
                Logger.e("<printCanvas> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void renderArea(AreaStyle style) throws SdkException {
        try {
            // Unlike initCanvas, the style here must not be null, because format() is called on it
            // directly; the same holds for the other render methods.
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .renderArea(getSubId(printerId), style.format(), renderError)) {
                Logger.e("<renderArea> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void renderBarCode(String codeContent, BarcodeStyle style) throws SdkException {
        try {
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .renderBarCode(getSubId(printerId), codeContent, style.format(), renderError)) {
                Logger.e("<renderBarCode> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void renderBitmap(Bitmap bitmap, BitmapStyle style) throws SdkException {
        try {
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .renderBitmap(getSubId(printerId), bitmap, style.format(), renderError)) {
                Logger.e("<renderBitmap> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void renderQrCode(String codeContent, QrStyle style) throws SdkException {
        try {
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .renderQrCode(getSubId(printerId), codeContent, style.format(), renderError)) {
                Logger.e("<renderQrCode> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void renderText(String content, TextStyle style) throws SdkException {
        try {
            if (!CanvasAidl.Stub.asInterface(provider(printerId, METHOD))
                    .renderText(getSubId(printerId), content, style.format(), renderError)) {
                Logger.e("<renderText> not support");
            }
        } catch (RemoteException e) {
            Logger.e(e.getMessage());
        }
    }
}
