/*
 * Checks how PrinterSdk chooses a service: the standard service, then the inner service when the
 * standard one cannot be bound, then the external one when neither can. It also checks the printer
 * list reported to a listener, and the errors for no service, a null listener, APIs a service
 * lacks, use after destroy and a dropped connection. Tests rely on connect(), listen, app and
 * idle() from SdkTestBase, while serviceGoesAway() imitates the system dropping the newest bound
 * connection. A further test checks that log() switches error logging on and off under a given
 * tag.
 */
package com.sunmi.printerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.util.Log;

import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.style.TextStyle;
import com.sunmi.stubs.ExtPrinterServiceStandIn;
import com.sunmi.stubs.InnerPrinterService;
import com.sunmi.stubs.StandardPrinterService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class PrinterSdkTest extends SdkTestBase {
    /**
     * Runs the call and returns the SdkException it must throw, so tests can compare its message
     * with the SdkException constants.
     */
    private static SdkException error(org.junit.function.ThrowingRunnable call) {
        return assertThrows(SdkException.class, call);
    }

    /** The system's word that the bound service's process died. */
    private void serviceGoesAway() {
        // Takes the last entry in Robolectric's list of bound connections and tells it that its
        // service disconnected.
        java.util.List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName("device", "service"));
    }

    @Test
    public void standardServiceGivesDefaultPrinterAndListThatRefreshesUntilDestroyed() throws Exception {
        StandardPrinterService service = StandardPrinterService.register("Sunmi_1", "Sunmi_2");
        // The default printer's name differs from the listed ones; the list holds exactly the
        // names the service was registered with.
        assertEquals("Sunmi_T2F", connect().toString());
        assertEquals(Arrays.asList("Sunmi_1", "Sunmi_2"), listen.printers);

        // A change to the service's printers reaches the listener without another getPrinter call.
        service.setPrinters("Sunmi_2", "Sunmi_3");
        assertEquals(Arrays.asList("Sunmi_2", "Sunmi_3"), listen.printers);

        PrinterSdk.getInstance().destroy();
        // After destroy, exactly one connection is unbound, and later list changes add no reports.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        int reports = listen.reports;
        service.setPrinters("Sunmi_4");
        assertEquals(reports, listen.reports);

        // A new listener after destroy binds again and, after idle(), gets the default printer and
        // the current list.
        Listen again = new Listen();
        PrinterSdk.getInstance().getPrinter(app, again);
        idle();
        assertEquals("Sunmi_T2F", again.def.toString());
        assertEquals(Collections.singletonList("Sunmi_4"), again.printers);
    }

    @Test
    public void innerServiceIsBoundWhenTheStandardOneCannotBe() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService inner = InnerPrinterService.register();
        assertEquals("Sunmi_T2F", connect().toString());
        // Through the inner service, the listener gets a single printer, SI_T2F.
        assertEquals(Collections.singletonList("SI_T2F"), listen.printers);
        listen.def.lineApi().autoOut();
        assertEquals(Collections.singletonList("autoOutPaper"), inner.calls);
    }

    @Test
    public void externalServiceIsBoundWhenNeitherDeviceServiceCanBe() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService.unbindable();
        ExtPrinterServiceStandIn ext = ExtPrinterServiceStandIn.register();
        connect().lineApi().autoOut();
        assertEquals(Collections.singletonList("SI_T2F"), listen.printers);
        // On the external service, autoOut arrives as cutPaper 2 0.
        assertEquals(Collections.singletonList("cutPaper 2 0"), ext.calls);
    }

    @Test
    public void getPrinterNeedsAServiceAndAListener() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService.unbindable();
        ExtPrinterServiceStandIn.unbindable();
        // With no service bindable, connect fails with NOT_FOUND; a null listener gives
        // ERROR_LISTEN even once a service can be bound.
        assertEquals(SdkException.NOT_FOUND, error(this::connect).getMessage());
        StandardPrinterService.register();
        assertEquals("Sunmi_T2F", connect().toString());
        assertEquals(SdkException.ERROR_LISTEN,
                error(() -> PrinterSdk.getInstance().getPrinter(app, null)).getMessage());
    }

    @Test
    public void logSwitchesTheSdksErrorLog() throws Exception {
        StandardPrinterService.register();
        PrinterSdk.Printer printer = connect();
        // With logging on under PX, the empty text gives exactly one error-level entry; after
        // logging is switched off under PY, the empty QR code with a null style logs nothing.
        PrinterSdk.getInstance().log(true, "PX");
        printer.lineApi().printText("", TextStyle.getStyle());
        PrinterSdk.getInstance().log(false, "PY");
        printer.lineApi().printQrCode("", null);
        assertEquals(1, ShadowLog.getLogsForTag("PX").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("PX").get(0).type);
        assertTrue(ShadowLog.getLogsForTag("PX").get(0).msg.startsWith("empty content: addText"));
        assertTrue(ShadowLog.getLogsForTag("PY").isEmpty());
    }

    @Test
    public void apisThatAServiceLacksOrThatComeBeforeABindAreRefused() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService inner = InnerPrinterService.register();
        PrinterSdk.Printer printer = connect();
        // The inner service lacks file, canvas, TSPL and digital LCD, each refused with NOT_FUNC;
        // a dividing line of height 0 fails with a message quoting the value.
        assertEquals(SdkException.NOT_FUNC, error(printer::fileApi).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(printer::canvasApi).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(() -> printer.commandApi().sendTsplCommand(new byte[1])).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(() -> printer.lcdApi().showDigital("1")).getMessage());
        assertEquals("Unsupported param : 0",
                error(() -> printer.lineApi().printDividingLine(DividingLine.SOLID, 0)).getMessage());
        PrinterSdk.getInstance().destroy();
        // After destroy, a Printer obtained earlier refuses APIs with NOT_INIT, and the inner
        // service has recorded no call, so every refusal above came from the SDK itself.
        assertEquals(SdkException.NOT_INIT, error(printer::queryApi).getMessage());
        assertTrue(inner.calls.isEmpty());

        // The external service is registered and the inner one made unbindable before connect(),
        // with the standard service still unbindable, so that the external service is bound.
        ExtPrinterServiceStandIn.register();
        InnerPrinterService.unbindable();
        PrinterSdk.Printer ext = connect();
        // The external service lacks LCD, cash drawer, file and TSPL, and a dividing line height
        // of -1 is refused.
        assertEquals(SdkException.NOT_FUNC, error(ext::lcdApi).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(ext::cashDrawerApi).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(ext::fileApi).getMessage());
        assertEquals(SdkException.NOT_FUNC, error(() -> ext.commandApi().sendTsplCommand(new byte[1])).getMessage());
        assertEquals("Unsupported param : -1",
                error(() -> ext.lineApi().printDividingLine(DividingLine.EMPTY, -1)).getMessage());
    }

    @Test
    public void standardFunctionsThatAreMissingOrWhoseServiceWentAwayAreRefused() throws Exception {
        StandardPrinterService service = StandardPrinterService.register();
        // The standard service is bound but without its LCD function, so lcdApi calls give
        // NOT_FUNC.
        service.lacking.add("getLcdAidl");
        PrinterSdk.Printer printer = connect();
        assertEquals(SdkException.NOT_FUNC, error(() -> printer.lcdApi().showDigital("1")).getMessage());

        serviceGoesAway();
        // Right after the disconnect, calls give NOT_CONNECT; after idle(), the same Printer works
        // again, and the service logs only the autoOut that succeeded.
        assertEquals(SdkException.NOT_CONNECT, error(() -> printer.lineApi().autoOut()).getMessage());
        idle();
        printer.lineApi().autoOut();
        assertEquals(Collections.singletonList("T2F: autoOut"), service.calls);
    }

    @Test
    public void innerApisRefuseWhenTheServiceWentAway() throws Exception {
        StandardPrinterService.unbindable();
        InnerPrinterService.register();
        PrinterSdk.Printer printer = connect();
        // For the inner service, the test checks only refusal: line, query and cash drawer calls
        // all give NOT_CONNECT.
        serviceGoesAway();
        assertEquals(SdkException.NOT_CONNECT, error(() -> printer.lineApi().autoOut()).getMessage());
        assertEquals(SdkException.NOT_CONNECT, error(() -> printer.queryApi().getStatus()).getMessage());
        assertEquals(SdkException.NOT_CONNECT, error(() -> printer.cashDrawerApi().isOpen()).getMessage());
    }
}
