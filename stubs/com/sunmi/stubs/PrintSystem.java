/*
 * Drives the print plugin from one test, in the way the Android print system would. run installs
 * the chosen device services, and bind and discover fill printers through the client's callbacks.
 * track picks one printer, and print hands the PDF over in writePrintJobData and polls jobState
 * until the service ends the job. disconnect and destroy then release the service.
 */
package com.sunmi.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;

import com.sunmi.printerplugin.PrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start. Stands in for the part of Android's print system that loads a print service and
 * drives it, which Robolectric doesn't run: it creates PrinterService, binds it through
 * IPrintService with a client of its own, discovers and tracks printers, queues a job with the
 * document and waits for the job's end. Run (see the README):
 * mvn -q test -Dtest=PrintSystem -Dpdf=FILE -Dprinter=SunmiPrinter1 -Dpaper=SunmiPaper2 -Dcopies=1 -Dcolor=mono [-Dabsent=SunmiPrinter2,...]
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSystem {
    /** The latest information of each printer the service announced, by local id. */
    public final Map<String, PrinterInfo> printers = new LinkedHashMap<>();
    public volatile int jobState;
    public volatile String jobError;
    private byte[] document;
    private ServiceController<PrinterService> controller;
    private IPrintService service;
    private PrinterId tracked;

    private final IPrintServiceClient.Stub client = new IPrintServiceClient.Stub() {
        @Override
        public List<PrintJobInfo> getPrintJobInfos() {
            // The print spooler answers with the jobs it holds for the service, while this client
            // always returns null.
            return null;
        }

        @Override
        public PrintJobInfo getPrintJobInfo(PrintJobId id) {
            return null;
        }

        @Override
        public boolean setPrintJobState(PrintJobId id, int state, String error) {
            jobState = state;
            jobError = error;
            return true;
        }

        @Override
        public boolean setPrintJobTag(PrintJobId id, String tag) {
            return true;
        }

        @Override
        public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
                out.write(document);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        // Progress and status messages are dropped, where the print system would show them for the
        // job; of the job updates, only setPrintJobState is kept.
        @Override
        public void setProgress(PrintJobId id, float progress) {
        }

        @Override
        public void setStatus(PrintJobId id, CharSequence status) {
        }

        @Override
        public void setStatusRes(PrintJobId id, int res, CharSequence appPackageName) {
        }

        @Override
        public void onPrintersAdded(ParceledListSlice list) {
            for (Object info : list.getList()) {
                printers.put(((PrinterInfo) info).getId().getLocalId(), (PrinterInfo) info);
            }
        }

        @Override
        public void onPrintersRemoved(ParceledListSlice list) {
            for (Object id : list.getList()) {
                printers.remove(((PrinterId) id).getLocalId());
            }
        }

        @Override
        public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) {
        }
    };

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates PrinterService and binds it as the print system does. */
    public PrintSystem bind() throws Exception {
        controller = Robolectric.buildService(PrinterService.class).create();
        service = IPrintService.Stub.asInterface(
                controller.get().onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        service.setClient(client);
        idle();
        return this;
    }

    public void discover() throws Exception {
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(null);
        idle();
    }

    /** Tracks one printer at a time, as the print dialog does when a printer is chosen. */
    public PrinterInfo track(String localId) throws Exception {
        if (tracked != null) {
            service.stopPrinterStateTracking(tracked);
        }
        tracked = printers.get(localId).getId();
        service.startPrinterStateTracking(tracked);
        idle();
        return printers.get(localId);
    }

    /** A job for the tracked printer, with a paper size it offers. */
    public PrintJobInfo job(String localId, String paperId, int copies, int colorMode) {
        PrinterInfo printer = printers.get(localId);
        PrintAttributes.MediaSize paper = null;
        for (PrintAttributes.MediaSize size : printer.getCapabilities().getMediaSizes()) {
            if (size.getId().equals(paperId)) {
                paper = size;
            }
        }
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("job");
        info.setPrinterId(printer.getId());
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(copies);
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(paper).setColorMode(colorMode)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        return info;
    }

    /** Queues the job with the document and waits for its end state. */
    public int print(PrintJobInfo job, byte[] pdf) throws Exception {
        document = pdf;
        jobState = 0;
        service.onPrintJobQueued(job);
        // The print system learns of the end from the spooler, but this polls every 20 ms, running
        // the main looper each time. It gives up after 60 s and returns whatever state it last
        // saw, still 0 if the service never set one.
        long end = System.currentTimeMillis() + 60_000;
        do {
            Thread.sleep(20);
            idle();
        } while (jobState != PrintJobInfo.STATE_COMPLETED && jobState != PrintJobInfo.STATE_FAILED
                && System.currentTimeMillis() < end);
        return jobState;
    }

    public void cancel(PrintJobInfo job) throws Exception {
        service.requestCancelPrintJob(job);
        idle();
    }

    /** The print system lets go of the service: it is told it is disconnected. */
    public void disconnect() throws Exception {
        service.setClient(null);
        idle();
    }

    public void destroy() {
        controller.destroy();
    }

    @Test
    public void run() throws Exception {
        String printer = System.getProperty("printer", PrinterService.SUNMI_PRINTER_CUSTOM);
        List<String> absent = Arrays.asList(System.getProperty("absent", "").split(","));
        // The device: its serial number, no inner printer service, and the printers not left out.
        ShadowSystemProperties.override("ro.serialno", "T2F");
        InnerPrinterService.unbindable();
        StandardPrinterService standard = null;
        UsbPrinter nt = null;
        UsbPrinter cloud = null;
        ExtPrinterServiceStandIn kitchen = null;
        if (absent.contains(PrinterService.SUNMI_PRINTER_CUSTOM)) {
            StandardPrinterService.unbindable();
        } else {
            standard = StandardPrinterService.register("Sunmi_T2F");
        }
        if (!absent.contains(PrinterService.SUNMI_PRINTER_NT)) {
            nt = UsbPrinter.nt210().plugIn(true);
        }
        if (!absent.contains(PrinterService.SUNMI_PRINTER_CLOUD)) {
            cloud = UsbPrinter.nt211().plugIn(true);
        }
        if (absent.contains(PrinterService.SUNMI_PRINTER_KITCHEN)) {
            ExtPrinterServiceStandIn.unbindable();
        } else {
            kitchen = ExtPrinterServiceStandIn.register();
        }

        bind().discover();
        System.out.println("Printers found:");
        for (PrinterInfo info : printers.values()) {
            System.out.println("  " + info.getId().getLocalId() + " \"" + info.getName() + "\" " + status(info));
        }
        if (!printers.containsKey(printer)) {
            System.out.println(printer + " is missing: no job.");
            destroy();
            return;
        }
        PrinterInfo tracked = track(printer);
        System.out.println("Tracked " + printer + ": " + status(tracked) + ", papers:");
        for (PrintAttributes.MediaSize size : tracked.getCapabilities().getMediaSizes()) {
            System.out.println("  " + size.getId() + " \"" + size.getLabel(null) + "\"");
        }
        System.out.println("  default " + tracked.getCapabilities().getDefaults().getMediaSize().getId());

        int state = print(job(printer, System.getProperty("paper", PrinterService.SUNMIPAPER2),
                Integer.parseInt(System.getProperty("copies", "1")),
                "color".equals(System.getProperty("color")) ? PrintAttributes.COLOR_MODE_COLOR
                        : PrintAttributes.COLOR_MODE_MONOCHROME),
                Files.readAllBytes(Paths.get(System.getProperty("pdf", "stubs/receipt.pdf"))));
        System.out.println("Job: " + (state == PrintJobInfo.STATE_COMPLETED ? "completed" : "failed " + jobError));
        System.out.println(printer + " received:");
        // Without the standard service the custom printer is the external service's (PrinterSdk's fallback).
        List<String> received = printer.equals(PrinterService.SUNMI_PRINTER_CUSTOM)
                ? (standard != null ? standard.calls : kitchen.calls)
                : printer.equals(PrinterService.SUNMI_PRINTER_NT) ? nt.printed()
                : printer.equals(PrinterService.SUNMI_PRINTER_CLOUD) ? cloud.printed() : kitchen.printed();
        for (String line : received) {
            System.out.println("  " + line);
        }
        disconnect();
        destroy();
    }

    private static String status(PrinterInfo info) {
        return info.getStatus() == PrinterInfo.STATUS_IDLE ? "idle"
                : info.getStatus() == PrinterInfo.STATUS_BUSY ? "busy" : "unavailable";
    }
}
