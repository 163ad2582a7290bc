/*
 * Prints the same receipt through LineApi on each of the three services in turn, and checks the
 * exact calls each service records, the raster output it receives and the transaction result code.
 * Each test chooses its service by making the others unbindable before calling connect() from
 * SdkTestBase. Another test makes the commit step throw DeadObjectException, first on the inner
 * service and then on the external one, and expects an SdkException each time.
 */
package com.sunmi.printerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.sunmi.printerx.api.LineApi;
import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.enums.ErrorLevel;
import com.sunmi.printerx.enums.HumanReadable;
import com.sunmi.printerx.enums.ImageAlgorithm;
import com.sunmi.printerx.enums.Symbology;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.stubs.DeviceServices;
import com.sunmi.stubs.EscPos;
import com.sunmi.stubs.ExtPrinterServiceStandIn;
import com.sunmi.stubs.InnerPrinterService;
import com.sunmi.stubs.StandardPrinterService;

import org.junit.Test;

import java.util.Arrays;

/** One receipt, printed through LineApi on each of the three services. */
public class LineApiTest extends SdkTestBase {
    /**
     * Receives the transaction outcome; code 0 is expected after every successful commit.
     */
    private final Result result = new Result();

    /**
     * Runs the same sequence on every service so that the call logs can be compared; transaction
     * mode is switched on after autoOut, and printTrans then commits it.
     */
    private void printReceipt(LineApi line, DividingLine dividingLine) throws SdkException {
        line.initLine(BaseStyle.getStyle().setAlign(Align.CENTER));
        line.printText("Total", TextStyle.getStyle().enableBold(true));
        line.printTexts(new String[]{"a", "b"}, new int[]{1, 2},
                new TextStyle[]{TextStyle.getStyle(), TextStyle.getStyle().setAlign(Align.RIGHT)});
        // An 8 x 4 bitmap with dithering, logged as style=1 by the standard service, 2 by the
        // inner service and 0 by the external one.
        line.printBitmap(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888),
                BitmapStyle.getStyle().setAlgorithm(ImageAlgorithm.DITHERING));
        line.printQrCode("qr", QrStyle.getStyle().setDot(6).setErrorLevel(ErrorLevel.H));
        line.printBarCode("123", BarcodeStyle.getStyle().setSymbology(Symbology.EAN13)
                .setReadable(HumanReadable.POS_TWO));
        line.printDividingLine(dividingLine, 3);
        line.autoOut();
        line.enableTransMode(true);
        line.printTrans(result);
    }

    @Test
    public void commitThatTheInnerOrExternalServiceFailsIsReported() throws Exception {
        StandardPrinterService.unbindable();
        // Installs an inner service whose commit throws DeadObjectException; printTrans must raise
        // this as an SdkException.
        DeviceServices.install(InnerPrinterService.PACKAGE, InnerPrinterService.ACTION, "dying", new InnerPrinterService() {
            @Override
            public void commitPrinterBufferWithCallback(ICallback callback) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        assertThrows(SdkException.class, () -> connect().lineApi().printTrans(result));
        // The SDK is destroyed so that the next connect binds again, this time to the external
        // service, because the inner one is made unbindable.
        PrinterSdk.getInstance().destroy();

        InnerPrinterService.unbindable();
        DeviceServices.install(ExtPrinterServiceStandIn.PACKAGE, ExtPrinterServiceStandIn.ACTION, "dying", new ExtPrinterServiceStandIn() {
            @Override
            public boolean endTransBuffer() throws RemoteException {
                throw new DeadObjectException();
            }
        });
        assertThrows(SdkException.class, () -> connect().lineApi().printTrans(result));
    }

    @Test
    public void standardServiceGetsEachLineWithItsFormat() throws Exception {
        StandardPrinterService service = StandardPrinterService.register();
        printReceipt(connect().lineApi(), DividingLine.DOTTED);
        // The standard service receives one call per line, with styles as numbers: centre
        // alignment is logged as 2, DOTTED as 5002, and the text carries a trailing newline.
        assertEquals(Arrays.asList(
                "T2F: initLine align=2",
                "T2F: addText Total\n size=24 bold=true",
                "T2F: addTexts [a, b] [1, 2] align=[0, 3]",
                "T2F: addBitmap 8x4 style=1",
                "T2F: addQrCode qr dot=6 level=3",
                "T2F: addBarCode 123 symbology=2 height=162 readable=2",
                "T2F: addDividingline 5002 3",
                "T2F: autoOut",
                "T2F: enableTransMode true",
                "T2F: transCommit"), service.calls);
        assertEquals(Integer.valueOf(0), result.code);
    }

    @Test
    public void innerServiceGetsItsCallsAndRasterLines() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService service = InnerPrinterService.register();
        printReceipt(connect().lineApi(), DividingLine.DOTTED);
        // The inner service gets init and alignment first, then a fixed run of setPrinterStyle
        // calls before the text. Centre alignment is 1 here, against 2 on the standard service,
        // and the bitmap and the barcode are each followed by lineWrap 1.
        assertEquals(Arrays.asList(
                "printerInit", "setAlignment 1",
                "setPrinterStyle 1000 2", "setPrinterStyle 1001 2", "setPrinterStyle 2000 0",
                "setPrinterStyle 1003 2", "setPrinterStyle 1005 2", "setPrinterStyle 1006 2",
                "setPrinterStyle 1007 2", "setPrinterStyle 1004 2", "setPrinterStyle 1002 1",
                "printTextWithFont Total\n 24.0",
                "printColumnsString [a, b] [1, 2] [0, 2]",
                "printBitmapCustom 8x4 2", "lineWrap 1",
                "printQRCode qr 6 3",
                "printBarCode 123 2 162 2 2", "lineWrap 1",
                "autoOutPaper",
                "enterPrinterBuffer true",
                "commitPrinterBufferWithCallback"), service.calls);
        // The dividing line is absent from the call log; it reaches the inner service only as raw
        // bytes, which EscPos.describe reads back as one 384 x 3 raster.
        assertEquals(Arrays.asList("bitmap 384x3"), EscPos.describe(service.raw.toByteArray()));
        assertEquals(Integer.valueOf(0), result.code);
    }

    @Test
    public void externalServiceGetsEscTextColumnsAndRasterLines() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService.unbindable();
        ExtPrinterServiceStandIn service = ExtPrinterServiceStandIn.register();
        // Uses SOLID instead of DOTTED; the line shows up in printed() as a single 576 x 3 raster.
        printReceipt(connect().lineApi(), DividingLine.SOLID);
        // A barcode with the default style, sent after the transaction, is logged with symbology 8
        // and readable false.
        connect().lineApi().printBarCode("9", BarcodeStyle.getStyle());
        // Column weights 1 and 2 reach the external service as widths 16 and 32, and autoOut
        // becomes cutPaper 2 0.
        assertEquals(Arrays.asList(
                "printerInit", "setAlignMode 1",
                "printText Total\n",
                "printColumnsText [a, b] [16, 32] [0, 2]",
                "printBitmap 8x4 0",
                "printQrCode qr 6 3",
                "printBarCode 123 2 2 162 true",
                "cutPaper 2 0",
                "startTransBuffer",
                "endTransBuffer",
                "printBarCode 9 8 2 162 false"), service.calls);
        // The first 15 raw bytes the external service receives must match this prefix byte for
        // byte.
        byte[] style = {0x1D, 0x21, 0, 0x1B, 0x20, 0, 0x1C, 0x2D, 0, 0x1D, 0x42, 0, 0x1B, 0x45, 1};
        assertEquals(Arrays.toString(style), Arrays.toString(Arrays.copyOf(service.raw.toByteArray(), 15)));
        assertEquals(Arrays.asList("bitmap 576x3"), service.printed());
        assertEquals(Integer.valueOf(0), result.code);
    }
}
