/*
 * Exercises the canvas, file, LCD, cash drawer, query and raw command APIs on whichever of the
 * three services offers each one. The tests assert either the calls a service records or the value
 * the SDK maps from the state the service reports. Each test registers the service it needs, makes
 * preferred services unbindable where required, and calls connect() from SdkTestBase. Tests that
 * compare services destroy the SDK between connections so that the next connect binds the newly
 * chosen service. Query tests set service fields directly, then read back the mapped Status, the
 * info strings and the SdkException for info a service cannot give.
 */
package com.sunmi.printerx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sunmi.printerx.api.CanvasApi;
import com.sunmi.printerx.api.CashDrawerApi;
import com.sunmi.printerx.api.LcdApi;
import com.sunmi.printerx.api.QueryApi;
import com.sunmi.printerx.enums.Command;
import com.sunmi.printerx.enums.PrinterInfo;
import com.sunmi.printerx.enums.Shape;
import com.sunmi.printerx.enums.Status;
import com.sunmi.printerx.style.AreaStyle;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.FileStyle;
import com.sunmi.printerx.style.LabelStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.stubs.ExtPrinterServiceStandIn;
import com.sunmi.stubs.InnerPrinterService;
import com.sunmi.stubs.StandardPrinterService;

import org.junit.Test;

import java.util.Arrays;

/** Canvas, file, LCD, cash drawer, query and command APIs on the services that have them. */
public class PrinterApisTest extends SdkTestBase {
    /**
     * A three-byte command sent unchanged to every service; the tests compare it with the raw
     * bytes each one received.
     */
    private static final byte[] ESC = {0x1B, 0x64, 2};
    private final Result result = new Result();
    /**
     * A shared 8 x 4 bitmap, whose size is what the canvas and LCD call logs echo.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);

    /**
     * Makes the standard service unbindable and registers the inner one, so the next connect()
     * binds the inner service; returns it so its calls can be read.
     */
    private InnerPrinterService connectInner() {
        StandardPrinterService.unbindable();
        return InnerPrinterService.register();
    }

    @Test
    public void canvasDrawsALabelAndPrintsIt() throws Exception {
        StandardPrinterService service = StandardPrinterService.register();
        CanvasApi canvas = connect().canvasApi();
        // Mirror is enabled and reverse is left unset, which is logged as mirror=1 reverse=0.
        canvas.initCanvas(LabelStyle.getStyle().setWidth(400).setHeight(240).enableMirror(true));
        canvas.renderText("Hi", TextStyle.getStyle().setPosX(10).setPosY(20));
        canvas.renderBitmap(bitmap, BitmapStyle.getStyle());
        canvas.renderQrCode("qr", QrStyle.getStyle().setDot(5));
        canvas.renderBarCode("123", BarcodeStyle.getStyle());
        canvas.renderArea(AreaStyle.getStyle().setStyle(Shape.BOX).setEndX(100).setEndY(60));
        // The copies argument 2 appears in the log as printCanvas 2, and result code 0 is the
        // success reported to the callback.
        canvas.printCanvas(2, result);
        assertEquals(Arrays.asList(
                "T2F: initCanvas 400x240 mirror=1 reverse=0",
                "T2F: renderText Hi at 10,20",
                "T2F: renderBitmap 8x4",
                "T2F: renderQrCode qr dot=5",
                "T2F: renderBarCode 123 symbology=8",
                "T2F: renderArea style=3 to 100,60",
                "T2F: printCanvas 2"), service.calls);
        assertEquals(Integer.valueOf(0), result.code);
    }

    @Test
    public void filePrintsWithTheDefaultOrTheGivenStyle() throws Exception {
        StandardPrinterService service = StandardPrinterService.register();
        PrinterSdk.Printer printer = connect();
        printer.fileApi().printFile("/a.pdf", result);
        // Without a style, a file is logged with copies 1 and pages 0-0; the second call shows
        // that a null callback must be accepted.
        printer.fileApi().printFile("/b.pdf", FileStyle.getStyle().setFileCopies(2).setFileStart(1).setFileEnd(3), null);
        assertEquals(Arrays.asList("T2F: printFile /a.pdf copies=1 pages=0-0",
                "T2F: printFile /b.pdf copies=2 pages=1-3"), service.calls);
        assertEquals(Integer.valueOf(0), result.code);
    }

    /**
     * The LCD steps both services share; showDigital is left out because the inner service refuses
     * it with NOT_FUNC.
     */
    private void showOnLcd(LcdApi lcd) throws SdkException {
        lcd.config(Command.WAKE);
        lcd.showText("Hi", 32, true);
        lcd.showTexts(new String[]{"a", "b"}, new int[]{1, 2});
        lcd.showBitmap(bitmap);
    }

    @Test
    public void lcdShowsOnTheStandardAndInnerServices() throws Exception {
        StandardPrinterService standard = StandardPrinterService.register();
        LcdApi lcd = connect().lcdApi();
        showOnLcd(lcd);
        lcd.showDigital("12.50");
        // The standard service logs WAKE as command 2, and the inner service receives the same
        // value through sendLCDCommand.
        assertEquals(Arrays.asList("lcd: command 2", "lcd: text Hi 32 true", "lcd: texts [a, b] [1, 2]",
                "lcd: bitmap 8x4", "lcd: digital 12.50"), standard.calls);
        // The SDK is destroyed before switching services, so the registration in connectInner is
        // the one bound next.
        PrinterSdk.getInstance().destroy();

        InnerPrinterService inner = connectInner();
        showOnLcd(connect().lcdApi());
        assertEquals(Arrays.asList("sendLCDCommand 2", "sendLCDFillString Hi 32 true",
                "sendLCDMultiString [a, b] [1, 2]", "sendLCDBitmap 8x4"), inner.calls);
    }

    @Test
    public void cashDrawerOpensOnTheStandardAndInnerServices() throws Exception {
        StandardPrinterService.register();
        CashDrawerApi drawer = connect().cashDrawerApi();
        // The drawer must read closed before open() and open afterwards, on both services; the
        // inner service gets a new Result so that the first code cannot satisfy the second check.
        assertFalse(drawer.isOpen());
        drawer.open(result);
        assertTrue(drawer.isOpen());
        assertEquals(Integer.valueOf(0), result.code);
        PrinterSdk.getInstance().destroy();

        connectInner();
        Result innerResult = new Result();
        drawer = connect().cashDrawerApi();
        assertFalse(drawer.isOpen());
        drawer.open(innerResult);
        assertTrue(drawer.isOpen());
        assertEquals(Integer.valueOf(0), innerResult.code);
    }

    @Test
    public void standardQueryAnswersByName() throws Exception {
        StandardPrinterService service = StandardPrinterService.register();
        // The standard service reports status by name, which must map onto the Status of the same
        // name; info is looked up by key.
        service.status = "ERR_PAPER_OUT";
        service.info.put("PAPER", "576");
        QueryApi query = connect().queryApi();
        assertEquals(Status.ERR_PAPER_OUT, query.getStatus());
        assertEquals("576", query.getInfo(PrinterInfo.PAPER));
    }

    @Test
    public void innerQueryMapsStatusCodesPaperAndCounters() throws Exception {
        InnerPrinterService service = connectInner();
        QueryApi query = connect().queryApi();
        // Inner state codes and the Status each one must map to, paired by index: both 2 and 505
        // mean OFFLINE, and a code outside the list, such as 99, gives UNKNOWN.
        int[] states = {1, 2, 505, 3, 4, 5, 6, 7, 10, 11, 12, 13, 99};
        Status[] expected = {Status.READY, Status.OFFLINE, Status.OFFLINE, Status.COMM, Status.ERR_PAPER_OUT,
                Status.ERR_PRINTER_HOT, Status.ERR_COVER, Status.ERR_CUTTER, Status.ERR_COVER_INCOMPLETE,
                Status.ERR_MOTOR_HOT, Status.ERR_PAPER_JAM, Status.WARN_THERMAL_PAPER, Status.UNKNOWN};
        for (int i = 0; i < states.length; i++) {
            service.state = states[i];
            assertEquals(expected[i], query.getStatus());
        }
        // Paper indexes 0, 1 and 2 must read back as 576, 384 and an empty string.
        String[] papers = {"576", "384", ""};
        for (int paper = 0; paper < 3; paper++) {
            service.paper = paper;
            assertEquals(papers[paper], query.getInfo(PrinterInfo.PAPER));
        }
        service.cutTimes = 7;
        service.printedLength = "1250mm";
        // A mode of 2 must read back as label printer for TYPE.
        service.mode = 2;
        assertEquals("7", query.getInfo(PrinterInfo.CUTTER));
        assertEquals("1250mm", query.getInfo(PrinterInfo.DISTANCE));
        assertEquals("label printer", query.getInfo(PrinterInfo.TYPE));
        // The inner service cannot give HOT, so the query throws an SdkException with the NOT_READ
        // message.
        assertEquals(SdkException.NOT_READ, assertThrows(SdkException.class, () -> query.getInfo(PrinterInfo.HOT)).getMessage());
    }

    @Test
    public void externalQueryMapsStatusCodesAndFixedInfo() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService.unbindable();
        ExtPrinterServiceStandIn service = ExtPrinterServiceStandIn.register();
        QueryApi query = connect().queryApi();
        // External status codes paired by index with the expected Status: -1 is OFFLINE, and 9,
        // which is outside the list, gives UNKNOWN.
        int[] codes = {0, 1, 2, 3, 4, -1, 9};
        Status[] expected = {Status.READY, Status.ERR_COVER, Status.ERR_PAPER_OUT, Status.WARN_THERMAL_PAPER,
                Status.ERR_PRINTER_HOT, Status.OFFLINE, Status.UNKNOWN};
        for (int i = 0; i < codes.length; i++) {
            service.status = codes[i];
            assertEquals(expected[i], query.getStatus());
        }
        // PAPER and TYPE come back as 576 and thermal printer without any service field being set,
        // while VERSION cannot be read.
        assertEquals("576", query.getInfo(PrinterInfo.PAPER));
        assertEquals("thermal printer", query.getInfo(PrinterInfo.TYPE));
        assertEquals(SdkException.NOT_READ, assertThrows(SdkException.class, () -> query.getInfo(PrinterInfo.VERSION)).getMessage());
    }

    @Test
    public void rawCommandsReachEachService() throws Exception {
        StandardPrinterService standard = StandardPrinterService.register();
        PrinterSdk.Printer printer = connect();
        printer.commandApi().sendEscCommand(ESC);
        printer.commandApi().sendTsplCommand("CLS".getBytes());
        // The standard service receives the bytes unchanged in raw and logs both commands; TSPL is
        // accepted only here and refused by the other two services.
        assertArrayEquals(ESC, standard.raw.toByteArray());
        assertEquals(Arrays.asList("T2F: esc 3 bytes", "T2F: tspl CLS"), standard.calls);
        PrinterSdk.getInstance().destroy();

        InnerPrinterService inner = connectInner();
        connect().commandApi().sendEscCommand(ESC);
        assertArrayEquals(ESC, inner.raw.toByteArray());
        PrinterSdk.getInstance().destroy();

        // With the inner service now unbindable as well, this connect binds the external service.
        InnerPrinterService.unbindable();
        ExtPrinterServiceStandIn ext = ExtPrinterServiceStandIn.register();
        connect().commandApi().sendEscCommand(ESC);
        assertArrayEquals(ESC, ext.raw.toByteArray());
    }
}
