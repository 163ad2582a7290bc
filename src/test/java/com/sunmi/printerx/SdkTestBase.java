package com.sunmi.printerx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Connects PrinterSdk as an app does, and lets it go after each test (it is one per process). */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Each test gets its own application and listener, so nothing a listener kept carries into the
     * next test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Listen listen = new Listen();

    /** Keeps what the SDK reports. */
    protected static class Listen implements PrinterSdk.PrinterListen {
        PrinterSdk.Printer def;
        List<String> printers = new ArrayList<>();
        int reports;

        @Override
        public void onDefPrinter(PrinterSdk.Printer printer) {
            def = printer;
        }

        @Override
        public void onPrinters(List<PrinterSdk.Printer> list) {
            reports++;
            // Each report gets a fresh list, so it replaces the previous report rather than adding
            // to it.
            printers = new ArrayList<>();
            for (PrinterSdk.Printer printer : list) {
                printers.add(printer.toString());
            }
            // The list is sorted so tests can compare it whatever order the SDK lists the printers
            // in.
            Collections.sort(printers);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's serial number, which names its printers: Sunmi_T2F, SI_T2F. */
    @Before
    public void serial() {
        ShadowSystemProperties.override("ro.serialno", "T2F");
    }

    /** getPrinter, then the service's answer: the default printer. */
    protected PrinterSdk.Printer connect() throws SdkException {
        PrinterSdk.getInstance().getPrinter(app, listen);
        // This idles the main looper, so what was posted there, including the service's answer,
        // has run before def is read.
        idle();
        return listen.def;
    }

    /** Keeps the code of the result it is handed. */
    protected static class Result extends com.sunmi.printerx.api.PrintResult {
        /**
         * Stays null until a result is handed in.
         */
        Integer code;

        @Override
        public void onResult(int resultCode, String msg) {
            code = resultCode;
        }
    }

    @After
    public void destroySdk() {
        // The SDK is one per process, so without this the next test would find it still connected.
        PrinterSdk.getInstance().destroy();
    }
}
