/*
 * Drives PrinterService through a PrintSystem helper the way the Android print system would, and
 * checks discovery, the capabilities and status of each printer, how PDF jobs turn into bitmap,
 * feed and cut calls, failed jobs, remembered defaults, cancellation and teardown. Every test
 * starts from device(), which sets a fixed serial, makes the inner service unbindable, and
 * registers a standard service, a USB printer from UsbPrinter.nt210() and the external kitchen
 * service. release() destroys the shared SDK and drops external printer connections so that no
 * state carries into the next test. Tests call discovered() first, then track a printer id before
 * printing to it or reading its capabilities.
 */
package com.sunmi.printerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterInfo;

import com.sunmi.externalprinterlibrary.SunmiPrinterApiTest;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;
import com.sunmi.printerx.PrinterSdk;
import com.sunmi.stubs.ExtPrinterServiceStandIn;
import com.sunmi.stubs.InnerPrinterService;
import com.sunmi.stubs.PrintSystem;
import com.sunmi.stubs.StandardPrinterService;
import com.sunmi.stubs.UsbPrinter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PrinterService as the print system drives it, on the printer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {
    /**
     * These are colour-mode bit flags: the custom printer is expected to report both of them OR-ed
     * together, and the kitchen printer only MONO.
     */
    private static final int MONO = PrintAttributes.COLOR_MODE_MONOCHROME;
    private static final int COLOR = PrintAttributes.COLOR_MODE_COLOR;
    /**
     * Handles set in device(); tests adjust the info these report, or read back the calls and
     * output they recorded.
     */
    private StandardPrinterService standard;
    private UsbPrinter nt;
    private ExtPrinterServiceStandIn kitchen;
    private PrintSystem system;

    @Before
    public void device() throws Exception {
        // A fixed device serial; the expected call logs below carry the same T2F prefix.
        ShadowSystemProperties.override("ro.serialno", "T2F");
        // Only the standard service and the external kitchen service can be bound in these tests.
        InnerPrinterService.unbindable();
        standard = StandardPrinterService.register("Sunmi_T2F");
        // plugIn(true) attaches the USB printer, and its entry is expected first in the discovery
        // order.
        nt = UsbPrinter.nt210().plugIn(true);
        kitchen = ExtPrinterServiceStandIn.register();
    }

    @After
    public void release() {
        // PrinterSdk.getInstance() is shared across tests, so it is destroyed after each one,
        // together with the external printer connections.
        PrinterSdk.getInstance().destroy();
        SunmiPrinterApiTest.releaseAll(RuntimeEnvironment.getApplication());
    }

    /**
     * Binds a new PrintSystem and runs discovery, keeping the result in system for assertions; a
     * second call replaces the earlier instance.
     */
    private PrintSystem discovered() throws Exception {
        system = new PrintSystem().bind();
        system.discover();
        return system;
    }

    /** Pages 200 x 300 pt, each inked on its top 50 pt or blank. */
    static byte[] pdf(boolean... inked) throws Exception {
        // With no arguments this yields a PDF that has no pages.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (boolean ink : inked) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    if (ink) {
                        // PDF coordinates start at the bottom left, so y 250 with height 50 covers
                        // the top 50 pt of the 300 pt page.
                        content.addRect(0, 250, 200, 50);
                        content.fill();
                    }
                }
            }
            // The document is saved while it is still open inside the try block; these bytes are
            // what PrintSystem.print receives.
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Collects the media size ids in the order the capabilities list them, so assertions check
     * that order as well as which ids are present.
     */
    private static List<String> ids(PrinterCapabilitiesInfo capabilities) {
        List<String> ids = new ArrayList<>();
        for (PrintAttributes.MediaSize size : capabilities.getMediaSizes()) {
            ids.add(size.getId());
        }
        return ids;
    }

    @Test
    public void discoveryAnnouncesEachPrinterThatAnswers() throws Exception {
        discovered();
        // The announcement order is USB printer, standard service, external service; this
        // comparison depends on printers keeping the order in which printers were announced.
        assertEquals(Arrays.asList("SunmiPrinter2", "SunmiPrinter1", "SunmiPrinter4"),
                new ArrayList<>(system.printers.keySet()));
        assertEquals("Sunmi58", system.printers.get("SunmiPrinter2").getName());
        assertEquals("SunmiPrinter", system.printers.get("SunmiPrinter1").getName());
        assertEquals("SunmiKitchen", system.printers.get("SunmiPrinter4").getName());
    }

    @Test
    public void discoveryGoesOnPastAPrinterThatFailsToConnect() throws Exception {
        // unopenable() makes the USB printer fail to open; discovery must still announce the other
        // two printers in their usual order.
        nt.unopenable();
        discovered();
        assertEquals(Arrays.asList("SunmiPrinter1", "SunmiPrinter4"), new ArrayList<>(system.printers.keySet()));
    }

    @Test
    public void trackingGivesEachKindItsCapabilitiesAndStatus() throws Exception {
        // With 576 reported, the custom printer defaults to the first paper id; the next test
        // shows that 384 picks the second.
        standard.info.put("PAPER", "576");
        discovered();
        PrinterCapabilitiesInfo custom = system.track("SunmiPrinter1").getCapabilities();
        assertEquals(Arrays.asList("SunmiPaper1", "SunmiPaper2", "SunmiPaper3", "SunmiPaper4", "SunmiPaper5"), ids(custom));
        assertEquals("SunmiPaper1", custom.getDefaults().getMediaSize().getId());
        // Because colour modes are bit flags, COLOR | MONO means both are offered.
        assertEquals(COLOR | MONO, custom.getColorModes());

        PrinterInfo kitchenInfo = system.track("SunmiPrinter4");
        assertEquals("SunmiPaper1", kitchenInfo.getCapabilities().getDefaults().getMediaSize().getId());
        assertEquals(MONO, kitchenInfo.getCapabilities().getColorModes());
        assertEquals(PrinterInfo.STATUS_IDLE, kitchenInfo.getStatus());

        PrinterInfo ntInfo = system.track("SunmiPrinter2");
        // The USB printer offers three of the five paper ids. Its status follows attachment: idle
        // while plugged in, unavailable once detach() is called and the printer is tracked again.
        assertEquals(Arrays.asList("SunmiPaper2", "SunmiPaper3", "SunmiPaper5"), ids(ntInfo.getCapabilities()));
        assertEquals(PrinterInfo.STATUS_IDLE, ntInfo.getStatus());
        nt.detach();
        assertEquals(PrinterInfo.STATUS_UNAVAILABLE, system.track("SunmiPrinter2").getStatus());
    }

    @Test
    public void customPrinterDefaultsTo58mmUnlessItReports576() throws Exception {
        // With 384 reported, the default moves to the second paper id instead of the first one
        // chosen for 576.
        standard.info.put("PAPER", "384");
        discovered();
        assertEquals("SunmiPaper2",
                system.track("SunmiPrinter1").getCapabilities().getDefaults().getMediaSize().getId());
    }

    @Test
    public void customPrinterGetsEachPageCroppedAndCutCopiesCollated() throws Exception {
        discovered().track("SunmiPrinter1");
        // Two copies of a two-page document, one page inked and one blank.
        assertEquals(PrintJobInfo.STATE_COMPLETED,
                system.print(system.job("SunmiPrinter1", "SunmiPaper2", 2, MONO), pdf(true, false)));
        // Each page becomes one bitmap followed by autoOut. The heights fit the page scaled to 384
        // wide: 50 × 384 / 200 = 96 for the inked band. The blank page still gives a one-row
        // bitmap, and style=0 goes with MONO.
        List<String> page = Arrays.asList("T2F: addBitmap 384x96 style=0", "T2F: autoOut",
                "T2F: addBitmap 384x1 style=0", "T2F: autoOut");
        // Copies are collated, so the whole page sequence repeats rather than each page printing
        // twice in a row.
        List<String> twice = new ArrayList<>(page);
        twice.addAll(page);
        assertEquals(twice, standard.calls);
    }

    @Test
    public void kitchenPrinterCutsOnceForAutoPaper() throws Exception {
        discovered().track("SunmiPrinter4");
        assertEquals(PrintJobInfo.STATE_COMPLETED,
                system.print(system.job("SunmiPrinter4", "SunmiPaper4", 1, MONO), pdf(true, true)));
        // Both pages print 576 wide (50 × 576 / 200 = 144), followed by a single feed and a single
        // cut for the whole job instead of one per page.
        assertEquals(Arrays.asList("bitmap 576x144", "bitmap 576x144", "feed 1", "cut 2"), kitchen.printed());
    }

    @Test
    public void ntPrinterGetsPagesWithoutCuts() throws Exception {
        discovered().track("SunmiPrinter2");
        assertEquals(PrintJobInfo.STATE_COMPLETED,
                system.print(system.job("SunmiPrinter2", "SunmiPaper3", 1, MONO), pdf(true, true)));
        // This printer gets only the two page bitmaps, with no feed or cut entries.
        assertEquals(Arrays.asList("bitmap 384x96", "bitmap 384x96"), nt.printed());
    }

    @Test
    public void colourJobsAreDitheredAndUnreadableOrUnprintableDocumentsFail() throws Exception {
        discovered().track("SunmiPrinter1");
        // A COLOR job gives style=1 where MONO jobs give style=0; the first paper id renders 576
        // wide.
        system.print(system.job("SunmiPrinter1", "SunmiPaper1", 1, COLOR), pdf(true));
        assertEquals(Arrays.asList("T2F: addBitmap 576x144 style=1", "T2F: autoOut"), standard.calls);

        // Bytes that are not a PDF must end the job in STATE_FAILED as the returned state.
        assertEquals(PrintJobInfo.STATE_FAILED,
                system.print(system.job("SunmiPrinter1", "SunmiPaper1", 1, MONO), "not a pdf".getBytes()));

        // Adding getFlowLayoutAidl to lacking takes that function away from the service; a valid
        // PDF must then fail as well.
        standard.lacking.add("getFlowLayoutAidl");
        assertEquals(PrintJobInfo.STATE_FAILED,
                system.print(system.job("SunmiPrinter1", "SunmiPaper1", 1, MONO), pdf(true)));
    }

    @Test
    public void paperAndColourOfTheLastCustomJobAreRememberedAcrossConnections() throws Exception {
        discovered().track("SunmiPrinter1");
        system.print(system.job("SunmiPrinter1", "SunmiPaper3", 1, COLOR), pdf(true));
        // The first connection is ended completely before a new PrintSystem discovers again; the
        // paper and colour of the last job must come back as the defaults.
        system.disconnect();
        system.destroy();

        PrinterCapabilitiesInfo custom = discovered().track("SunmiPrinter1").getCapabilities();
        assertEquals("SunmiPaper3", custom.getDefaults().getMediaSize().getId());
        assertEquals(COLOR, custom.getDefaults().getColorMode());
    }

    @Test
    public void cancelRequestCancelsTheJob() throws Exception {
        discovered().track("SunmiPrinter1");
        // Cancellation is checked through the jobState that the system records, not through a
        // return value.
        system.cancel(system.job("SunmiPrinter1", "SunmiPaper1", 1, MONO));
        assertEquals(PrintJobInfo.STATE_CANCELED, system.jobState);
    }

    @Test
    public void destroyReleasesTheSdkAndEveryConnectedPrinter() throws Exception {
        // A second USB printer from nt211() is plugged in before discovery, after which the cloud
        // printer constant reports connected.
        UsbPrinter.nt211().plugIn(true);
        discovered();
        assertTrue(SunmiPrinterApi.getInstance().isConnected(SunmiPrinter.SunmiCloudPrinter));
        system.destroy();
        // destroy must leave every value of the printer enum disconnected, not only the ones that
        // were opened.
        for (SunmiPrinter printer : SunmiPrinter.values()) {
            assertFalse(SunmiPrinterApi.getInstance().isConnected(printer));
        }
        // Exactly two service connections must end up unbound, and none may stay bound, after
        // destroy.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
