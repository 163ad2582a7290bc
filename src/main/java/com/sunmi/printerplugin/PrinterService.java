/*
 * Runs an Android print service that offers up to four Sunmi receipt printers to the system and
 * prints PDF jobs on them as bitmaps. Discovery starts a printerx lookup for the built-in printer
 * and connects the NT, cloud and kitchen printers through SunmiPrinterApi. Each success callback
 * registers an entry through the discovery session, and state tracking then attaches paper sizes,
 * colour modes and status. A queued job runs a PrintingTask that renders each PDF page to a 576-
 * or 384-pixel-wide bitmap, trims its white bottom, prints it and cuts paper by printer type. The
 * last chosen paper size and colour mode live in spId and colorMode; they are read from the
 * default SharedPreferences on connect and written back on disconnect.
 */
package com.sunmi.printerplugin;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;
import android.util.Log;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.api.SunmiPrinter;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;
import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.enums.ImageAlgorithm;
import com.sunmi.printerx.style.BitmapStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多打印机打印服务
 */
public class PrinterService extends PrintService {
    /**
     * Display names passed to initSunmiPrinterInfo when each printer's lookup or connect callback
     * fires; TAG is the log tag for every message here.
     */
    public static final String PRINTER_CLOUD_NAME = "SunmiCloud";
    public static final String PRINTER_NT_NAME = "Sunmi58";
    public static final String PRINTER_CUSTOM_NAME = "SunmiPrinter";
    public static final String PRINTER_KITCHEN_NAME = "SunmiKitchen";
    public static final String TAG = "kaltin";
    /**
     * Ids of the five media sizes offered in capabilities; at print time the auto sizes are
     * recognised by the word auto in their labels, not by these ids.
     */
    public static final String SUNMIPAPER1 = "SunmiPaper1";
    public static final String SUNMIPAPER2 = "SunmiPaper2";
    public static final String SUNMIPAPER3 = "SunmiPaper3";
    public static final String SUNMIPAPER4 = "SunmiPaper4";
    public static final String SUNMIPAPER5 = "SunmiPaper5";
    /**
     * Local printer ids, used with generatePrinterId and in every switch that picks an SDK path:
     * CUSTOM goes through PrinterSdk, while NT, cloud and kitchen go through SunmiPrinterApi.
     */
    public static final String SUNMI_PRINTER_NT = "SunmiPrinter2";
    public static final String SUNMI_PRINTER_CLOUD = "SunmiPrinter3";

    public static final String SUNMI_PRINTER_KITCHEN = "SunmiPrinter4";
    /**
     * Keys in the default SharedPreferences for the remembered media size id and colour mode.
     */
    public static final String SELECT_ID = "id";
    public static final String SELECT_COLOR = "color";
    public static final String PRINTER_DESC = "printer by sunmi";
    public static final String SUNMI_PRINTER_CUSTOM = "SunmiPrinter1";

    /**
     * Media size id last chosen for the custom printer, taken from preferences or from the last
     * job sent to that printer; when it is empty, updateSunmiPrinterInfo asks the printer for its
     * paper width instead.
     */
    private String spId;
    /**
     * Media size id marked as default by the last updateSunmiPrinterInfo; onDisconnected compares
     * it with spId to decide whether to save.
     */
    private String selectId;
    /**
     * Colour mode of the last job for any printer, or from preferences, defaulting to colour; it
     * becomes the default colour mode in the custom printer's capabilities.
     */
    private int colorMode;
    private SharedPreferences mSharedPreferences;
    /**
     * Default printer handed over by printerListen; it stays null until onDefPrinter runs, and the
     * custom-printer paths in updateSunmiPrinterInfo, printBitmap and cutPaper call into it.
     */
    private PrinterSdk.Printer sunmiPrinter;
    private SunmiPrinterDiscoverySession sunmiPrinterDiscoverySession;

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        Log.d(TAG, "onCreatePrinterDiscoverySession: ");
        // Kept in a field so the SDK callbacks, which live outside the session, can add printers
        // to it.
        sunmiPrinterDiscoverySession = new SunmiPrinterDiscoverySession();
        return sunmiPrinterDiscoverySession;
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        Log.d(TAG, "onConnected read:");
        // Preferences are read only while spId is empty, so a value already held in memory is not
        // replaced by the stored one.
        if (TextUtils.isEmpty(spId)) {
            mSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(PrinterService.this);
            spId = mSharedPreferences.getString(SELECT_ID, null);
            colorMode = mSharedPreferences.getInt(SELECT_COLOR, PrintAttributes.COLOR_MODE_COLOR);
        }

    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        Log.d(TAG, "onDisconnected");
        // Saves only when selectId is set and differs from spId, for example when a job changed
        // spId after capabilities were built with the older selectId; the stored value is spId,
        // not selectId.
        if (!TextUtils.isEmpty(selectId) && !selectId.equals(spId)) {
            mSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(PrinterService.this);
            mSharedPreferences.edit().putString(SELECT_ID, spId).apply();
            mSharedPreferences.edit().putInt(SELECT_COLOR, colorMode).apply();
        }
    }

    @Override
    protected void onRequestCancelPrintJob(final PrintJob printJob) {
        // Only the job's state changes here; no PrintingTask keeps a reference to this request, so
        // a running task is not stopped.
        printJob.cancel();
    }

    @Override
    protected void onPrintJobQueued(final PrintJob printJob) {
        // Each queued job gets its own task. AsyncTask.execute runs tasks one after another on a
        // shared serial executor, so two jobs never write the cache file at the same time.
        new PrintingTask(printJob).execute();
    }


    /**
     * Prints one PrintJob in three steps. onPreExecute reads the job into plain fields on the main
     * thread, doInBackground renders and prints using only those fields, and onPostExecute reports
     * the result back on the main thread, where PrintJob calls are made.
     */
    private class PrintingTask extends AsyncTask<String, Void, Boolean> {
        PrintJob printJob;
        private String printer;
        private int width;
        private FileInputStream fileInputStream;
        private int copies;
        private boolean isAuto;
        private boolean isColor;

        private PrintingTask(PrintJob printJob) {
            this.printJob = printJob;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A job without a printer id leaves printer null; the switch in printBitmap then
            // throws, and the catch in doInBackground fails the job.
            if(printJob.getInfo().getPrinterId() != null){
                printer = printJob.getInfo().getPrinterId().getLocalId();
            }
            // Only jobs for the custom printer update spId, so the size chosen for it becomes the
            // default the next time its capabilities are built.
            if (SUNMI_PRINTER_CUSTOM.equals(printer) &&
                    printJob.getInfo().getAttributes().getMediaSize() != null) {
                spId = printJob.getInfo().getAttributes().getMediaSize().getId();
            }
            copies = printJob.getInfo().getCopies();
            if(printJob.getInfo().getAttributes().getMediaSize() != null){
                // Converts the media width from mils to points with integer truncation: 3150 mils
                // gives 226 and 2283 gives 164. doInBackground compares this value against 200 to
                // pick the bitmap width.
                width = printJob.getInfo().getAttributes().getMediaSize().getWidthMils() * 72 / 1000;
            }
            // Also stored in the shared field, so the next capabilities for the custom printer
            // default to this mode and onDisconnected can save it.
            colorMode = printJob.getInfo().getAttributes().getColorMode();
            isColor = colorMode == PrintAttributes.COLOR_MODE_COLOR;
            // Auto sizes are told apart by label: Paper 80 auto(mm) and Paper 58 auto(mm) contain
            // auto, and for them paper is cut once per job instead of after every page.
            isAuto = printJob.getInfo().getAttributes().getMediaSize().
                    getLabel(getPackageManager()).contains("auto");
            // This stream is closed in doInBackground after its bytes are copied to the cache
            // file.
            fileInputStream =
                    new ParcelFileDescriptor.AutoCloseInputStream(printJob.getDocument().getData());
            printJob.start();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // PdfRenderer needs a seekable descriptor, so the job data is first copied into a
            // file. The file name is fixed, and each task deletes and rewrites it.
            File file = new File(getCacheDir(), "temp.pdf");
            if (file.exists()) {
                Log.d(TAG, "temp.pdf delete" + file.delete());
            }
            byte[] bytes = new byte[1024];
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = fileInputStream.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                }
                out.close();
                fileInputStream.close();
                ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
                int pageCount = pdfRenderer.getPageCount();
                // Every copy renders every page again, so copies times pageCount bitmaps are
                // printed.
                for (int i = 0; i < copies; i++) {
                    for (int j = 0; j < pageCount; j++) {
                        final PdfRenderer.Page currentPage = pdfRenderer.openPage(j);
                        // Media wider than 200 points, such as the sizes labelled 80 mm at 226,
                        // get 576 pixels; the rest get 384. The height keeps the page's aspect
                        // ratio: a 200 by 600 page at 384 wide gives 600 * 384 / 200 = 1152 rows.
                        int bitmapWidth = width > 200 ? 576 : 384;
                        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,
                                currentPage.getHeight() * bitmapWidth / currentPage.getWidth(),
                                Bitmap.Config.ARGB_8888);
                        // Filling with white first matters: pixels the page does not paint would
                        // stay transparent, which differs from Color.WHITE, and cropBitmap would
                        // then keep them.
                        bitmap.eraseColor(Color.WHITE);
                        currentPage.render(bitmap, null, null,
                                PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                        printBitmap(printer, cropBitmap(bitmap), isColor);
                        // For fixed-length media, the paper is cut after each page.
                        if (!isAuto) {
                            cutPaper(printer);
                        }
                        currentPage.close();
                    }
                }
                // For auto media, a single cut follows the last page of the last copy.
                if (isAuto) {
                    cutPaper(printer);
                }
                pdfRenderer.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                printJob.complete();
            } else {
                printJob.fail("print it error");
            }
        }
    }

    /**
     * Registers the Sunmi printers with the print framework and fills in their capabilities.
     * printerId holds the printer whose state the system is tracking, or null, and
     * initSunmiPrinterInfo uses it to decide whether a newly found printer gets capabilities at
     * once.
     */
    private class SunmiPrinterDiscoverySession extends PrinterDiscoverySession {
        PrinterId printerId;

        @Override
        public void onStartPrinterDiscovery(List<PrinterId> list) {
            Log.d(TAG, "onStartPrinterDiscovery");
            // Discovery only starts the SDK lookups; printers appear later through printerListen
            // and the connect callbacks.
            findSunmiPrinter();
        }

        @Override
        public void onStartPrinterStateTracking(PrinterId printerId) {
            Log.d(TAG, "onStartPrinterStateTracking: " + printerId);
            this.printerId = printerId;
            // Capabilities are attached only to printers that discovery has already added; an
            // unknown id is ignored.
            PrinterInfo check = findPrinterInfo(printerId);
            if (check != null) {
                switch (check.getId().getLocalId()) {
                    case SUNMI_PRINTER_NT:
                    case SUNMI_PRINTER_CLOUD:
                        updateNtPrinterInfo(check);
                        break;
                    case SUNMI_PRINTER_CUSTOM:
                        updateSunmiPrinterInfo(check);
                        break;
                    case SUNMI_PRINTER_KITCHEN:
                        updateExtSunmiPrinterInfo(check);
                        break;
                }
            }
        }

        /**
         * Builds a bare idle entry for a printer that has just been found. If the system is
         * already tracking that id, the entry goes straight to the matching update method so it
         * gets capabilities and status; otherwise it is added without capabilities, and
         * onStartPrinterStateTracking supplies them later.
         */
        private void initSunmiPrinterInfo(String id, String name) {

            Log.d(TAG, "initSunmiPrinterInfo " + name);
            PrinterInfo.Builder printerBuilder =
                    new PrinterInfo.Builder(generatePrinterId(id), name, PrinterInfo.STATUS_IDLE)
                            .setDescription(PRINTER_DESC);
            PrinterInfo printer = printerBuilder.build();
            if (printerId != null && printerId.getLocalId().equals(id)) {
                switch (printerId.getLocalId()) {
                    case SUNMI_PRINTER_CUSTOM:
                        updateSunmiPrinterInfo(printer);
                        break;
                    case SUNMI_PRINTER_NT:
                    case SUNMI_PRINTER_CLOUD:
                        updateNtPrinterInfo(printer);
                        break;
                    case SUNMI_PRINTER_KITCHEN:
                        updateExtSunmiPrinterInfo(printer);
                        break;
                }
            } else {
                List<PrinterInfo> printers = new ArrayList<>();
                printers.add(printer);
                addPrinters(printers);
            }
        }

        private void updateSunmiPrinterInfo(PrinterInfo check) {
            // With no remembered size, the paper width reported by the printer picks the default:
            // 576 selects SUNMIPAPER1, while 384, any other answer or an SdkException leaves
            // SUNMIPAPER2.
            if (TextUtils.isEmpty(spId)) {
                selectId = SUNMIPAPER2;
                try {
                    String papersize = sunmiPrinter.queryApi()
                            .getInfo(com.sunmi.printerx.enums.PrinterInfo.PAPER);
                    if ("576".equals(papersize)) {
                        selectId = SUNMIPAPER1;
                    } else if ("384".equals(papersize)) {
                        selectId = SUNMIPAPER2;
                    }
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            } else {
                selectId = spId;
            }
            PrinterCapabilitiesInfo.Builder builder =
                    new PrinterCapabilitiesInfo.Builder(check.getId());
            // Sizes are given in mils, width then height, and only the entry whose id equals
            // selectId is flagged as default. Both colour modes are offered, with the remembered
            // colorMode as the default.
            PrinterCapabilitiesInfo cap =
                    builder.addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER1,
                            "Paper 80x210(mm)", 3150, 8260), selectId.equals(SUNMIPAPER1))
                            .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER2,
                                    "Paper 58x210(mm)", 2283, 8260), selectId.equals(SUNMIPAPER2))
                            .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER3,
                                    "Paper 58x160(mm)", 2283, 6300), selectId.equals(SUNMIPAPER3))
                            .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER4,
                                    "Paper 80 auto(mm)", 3152, 8260), selectId.equals(SUNMIPAPER4))
                            .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER5,
                                    "Paper 58 auto(mm)", 2285, 8260), selectId.equals(SUNMIPAPER5))
                            .setColorModes(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME,
                                    colorMode)
                            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                            .addResolution(new PrintAttributes.Resolution("SunmiRes", "200x200",
                                    200, 200), true)
                            .build();

            // Copies the bare entry and adds the capabilities; this method reports the custom
            // printer as idle without checking its connection.
            PrinterInfo updatePrinter =
                    new PrinterInfo.Builder(check)
                            .setCapabilities(cap)
                            .setStatus(PrinterInfo.STATUS_IDLE).build();
            List<PrinterInfo> printers = new ArrayList<>();
            printers.add(updatePrinter);
            // addPrinters with an id the session already holds updates that entry rather than
            // adding a second one.
            addPrinters(printers);
        }

        /**
         * The kitchen printer gets all five sizes with 80x210 as a fixed default, and monochrome
         * only.
         */
        private void updateExtSunmiPrinterInfo(PrinterInfo check) {
            PrinterCapabilitiesInfo.Builder builder =
                    new PrinterCapabilitiesInfo.Builder(check.getId());
            PrinterCapabilitiesInfo cap = builder
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER1,
                            "Paper 80x210(mm)", 3150, 8260), true)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER2,
                            "Paper 58x210(mm)", 2283, 8260), false)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER3,
                            "Paper 58x160(mm)", 2283, 6300), false)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER4,
                            "Paper 80 auto(mm)", 3152, 8260), false)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER5,
                            "Paper 58 auto(mm)", 2285, 8260), false)
                    .setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME,
                            PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .addResolution(new PrintAttributes.Resolution("SunmiRes", "200x200",
                            200, 200), true)
                    .build();
            try {
                // Selects the kitchen printer in SunmiPrinterApi. The no-argument isConnected
                // below, and the print and cut calls, name no printer, so which printer they reach
                // depends on the last changePrinter call.
                SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiKitchenPrinter);
            } catch (PrinterException e) {
                e.printStackTrace();
            }
            PrinterInfo updatePrinter =
                    new PrinterInfo.Builder(check)
                            .setCapabilities(cap)
                            .setStatus(SunmiPrinterApi.getInstance().isConnected() ?
                                    PrinterInfo.STATUS_IDLE : PrinterInfo.STATUS_UNAVAILABLE)
                            .build();
            List<PrinterInfo> printers = new ArrayList<>();
            printers.add(updatePrinter);
            addPrinters(printers);
        }

        /**
         * NT and cloud printers get only the three 58 mm sizes, with 58x210 as default, and
         * monochrome only.
         */
        private void updateNtPrinterInfo(PrinterInfo checkedPrinter) {
            PrinterCapabilitiesInfo.Builder builder =
                    new PrinterCapabilitiesInfo.Builder(checkedPrinter.getId());
            PrinterCapabilitiesInfo cap = builder
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER2,
                            "Paper 58x210(mm)", 2283, 8260), true)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER3,
                            "Paper 58x160(mm)", 2283, 6300), false)
                    .addMediaSize(new PrintAttributes.MediaSize(SUNMIPAPER5,
                            "Paper 58 auto(mm)", 2285, 8260), false)
                    .setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME,
                            PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .addResolution(new PrintAttributes.Resolution("SunmiRes", "200x200",
                            200, 200), true)
                    .build();
            // Selects the NT or cloud printer in SunmiPrinterApi before its connection is checked
            // below, as is done for the kitchen printer.
            switch (checkedPrinter.getId().getLocalId()) {
                case SUNMI_PRINTER_NT:
                    try {
                        SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiNTPrinter);
                    } catch (PrinterException e) {
                        e.printStackTrace();
                    }
                    break;
                case SUNMI_PRINTER_CLOUD:
                    try {
                        SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiCloudPrinter);
                    } catch (PrinterException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            PrinterInfo updatePrinter =
                    new PrinterInfo.Builder(checkedPrinter)
                            .setCapabilities(cap)
                            .setStatus(SunmiPrinterApi.getInstance().isConnected() ?
                                    PrinterInfo.STATUS_IDLE : PrinterInfo.STATUS_UNAVAILABLE)
                            .build();
            List<PrinterInfo> printers = new ArrayList<>();
            printers.add(updatePrinter);
            addPrinters(printers);
        }

        /**
         * Searches the session's current printers one by one by local id; returns null when none
         * matches or the list is empty.
         */
        private PrinterInfo findPrinterInfo(PrinterId printerId) {
            List<PrinterInfo> printers = getPrinters();
            if (printers.size() > 0) {
                for (PrinterInfo printer : printers) {
                    if (printer.getId().getLocalId().equals(printerId.getLocalId())) {
                        return printer;
                    }
                }
            }
            return null;
        }

        @Override
        public void onStopPrinterDiscovery() {
            Log.d(TAG, "onStopPrinterDiscovery: ");
        }

        @Override
        public void onValidatePrinters(List<PrinterId> list) {
            Log.d(TAG, "onValidatePrinters: " + list.size());
        }

        @Override
        public void onStopPrinterStateTracking(PrinterId printerId) {
            // Once this is cleared, printers found from now on are added without capabilities.
            this.printerId = null;
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "SunmiPrinterDiscoverySession onDestroy: ");
        }
    }

    private final PrinterSdk.PrinterListen printerListen = new PrinterSdk.PrinterListen() {
        @Override
        public void onDefPrinter(PrinterSdk.Printer printer) {
            Log.d(TAG, "onDefPrinter");
            // Stored before initSunmiPrinterInfo runs, because updateSunmiPrinterInfo may query
            // this printer for its paper width.
            sunmiPrinter = printer;
            if (sunmiPrinterDiscoverySession != null) {
                sunmiPrinterDiscoverySession.initSunmiPrinterInfo(SUNMI_PRINTER_CUSTOM, PRINTER_CUSTOM_NAME);
            }
        }

        @Override
        public void onPrinters(List<PrinterSdk.Printer> list) {

        }
    };

    /**
     * Each of the three SunmiPrinterApi callbacks registers its own printer id and name when
     * onConnect fires; their other methods have empty bodies.
     */
    private final ConnectCallback NTCallback = new ConnectCallback() {
        @Override
        public void onConnect() {
            if (sunmiPrinterDiscoverySession != null) {
                sunmiPrinterDiscoverySession.initSunmiPrinterInfo(SUNMI_PRINTER_NT, PRINTER_NT_NAME);
            }
        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onFound() {

        }

        @Override
        public void onUnfound() {

        }
    };

    private final ConnectCallback CloudCallback = new ConnectCallback() {
        @Override
        public void onConnect() {
            if (sunmiPrinterDiscoverySession != null) {
                sunmiPrinterDiscoverySession.initSunmiPrinterInfo(SUNMI_PRINTER_CLOUD, PRINTER_CLOUD_NAME);
            }
        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onFound() {

        }

        @Override
        public void onUnfound() {

        }
    };

    private final ConnectCallback KitchenCallback = new ConnectCallback() {
        @Override
        public void onConnect() {
            if (sunmiPrinterDiscoverySession != null) {
                sunmiPrinterDiscoverySession.initSunmiPrinterInfo(SUNMI_PRINTER_KITCHEN, PRINTER_KITCHEN_NAME);
            }
        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onFound() {

        }

        @Override
        public void onUnfound() {

        }
    };

    /**
     * Starts the built-in printer lookup and the NT, cloud and kitchen connections. Printers are
     * added only from the callbacks above, never directly here.
     */
    private void findSunmiPrinter() {
        try {
            PrinterSdk.getInstance().getPrinter(this, printerListen);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        try {
            SunmiPrinterApi.getInstance().connectPrinter(this, SunmiPrinter.SunmiNTPrinter, NTCallback);
        } catch (PrinterException e) {
            // A connect error for NT, cloud or kitchen, like a PrinterSdk error, is only logged,
            // so the other printers are still looked for.
            e.printStackTrace();
        }

        try {
            SunmiPrinterApi.getInstance().connectPrinter(this, SunmiPrinter.SunmiCloudPrinter, CloudCallback);
        } catch (PrinterException e) {
            e.printStackTrace();
        }
        try {
            SunmiPrinterApi.getInstance().connectPrinter(this, SunmiPrinter.SunmiKitchenPrinter, KitchenCallback);
        } catch (PrinterException e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from onDestroy. Destroys the PrinterSdk instance, then for each connected
     * SunmiPrinterApi printer calls changePrinter before disconnectPrinter, which takes no printer
     * type. Each printer has its own try, so an error on one still lets the others disconnect.
     */
    private void releaseSunmiPrinter() {
        PrinterSdk.getInstance().destroy();
        try {
            if (SunmiPrinterApi.getInstance().isConnected(SunmiPrinter.SunmiNTPrinter)) {
                SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiNTPrinter);
                SunmiPrinterApi.getInstance().disconnectPrinter(this);
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }
        try {
            if (SunmiPrinterApi.getInstance().isConnected(SunmiPrinter.SunmiCloudPrinter)) {
                SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiCloudPrinter);
                SunmiPrinterApi.getInstance().disconnectPrinter(this);
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }
        try {
            if (SunmiPrinterApi.getInstance().isConnected(SunmiPrinter.SunmiKitchenPrinter)) {
                SunmiPrinterApi.getInstance().changePrinter(SunmiPrinter.SunmiKitchenPrinter);
                SunmiPrinterApi.getInstance().disconnectPrinter(this);
            }
        } catch (PrinterException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one page bitmap to the printer named by the local id; a null bitmap is skipped.
     */
    private void printBitmap(final String printer, Bitmap bitmap, final boolean isColor) {
        if (bitmap == null) {
            return;
        }
        Log.d(TAG, "printBitmap: -->" + printer);
        switch (printer) {
            case SUNMI_PRINTER_NT:
            case SUNMI_PRINTER_CLOUD:
            case SUNMI_PRINTER_KITCHEN:
                // When the selected external printer is not connected, the page is skipped without
                // an error, and the job can still complete.
                if (SunmiPrinterApi.getInstance().isConnected()) {
                    try {
                        SunmiPrinterApi.getInstance().printBitmap(bitmap, 0);
                    } catch (PrinterException e) {
                        // Rethrown so doInBackground fails the job.
                        throw new RuntimeException(e);
                    }
                }
                break;
            case SUNMI_PRINTER_CUSTOM:
                try {
                    // Colour jobs use ImageAlgorithm.DITHERING and monochrome jobs BINARIZATION
                    // when the built-in printer converts the bitmap; a 500 ms pause follows each
                    // bitmap.
                    sunmiPrinter.lineApi()
                            .printBitmap(bitmap, BitmapStyle.getStyle()
                                    .setAlgorithm(
                                            isColor ? ImageAlgorithm.DITHERING :
                                                    ImageAlgorithm.BINARIZATION));
                    SystemClock.sleep(500);
                } catch (SdkException e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }


    /**
     * Ends a page or a job according to printer type. The custom printer runs autoOut; the kitchen
     * printer, if connected, feeds one line and then cuts; NT, cloud and unknown ids do nothing.
     * SDK errors are rethrown unchecked so the job fails.
     */
    private void cutPaper(final String printer) {
        switch (printer) {
            case SUNMI_PRINTER_CUSTOM:
                try {
                    sunmiPrinter.lineApi().autoOut();
                    SystemClock.sleep(500);
                } catch (SdkException e) {
                    throw new RuntimeException(e);
                }
                break;
            case SUNMI_PRINTER_NT:
                break;
            case SUNMI_PRINTER_CLOUD:
                break;
            case SUNMI_PRINTER_KITCHEN: //厨打版本
                if (SunmiPrinterApi.getInstance().isConnected()) {
                    try {
                        SunmiPrinterApi.getInstance().lineWrap(1);
                        SunmiPrinterApi.getInstance().cutPaper(2, 0);
                    } catch (PrinterException e) {
                        throw new RuntimeException(e);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁掉bitmap底部的空白区域
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int startY = 0;
        // The break only leaves the x loop, so the scan goes through every row and startY ends as
        // the last row holding any non-white pixel. With content in rows 0 to 99 of 500, startY is
        // 99 and the result is 100 rows high.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    startY = y;
                    break;
                }
            }
        }
        // Keeps rows 0 to startY at full width and drops the white tail under the content.
        // When no pixel differs from white, startY stays 0 and the first row is kept.
        return Bitmap.createBitmap(bitmap, 0, 0, w, startY + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: PrinterService");
        // Releases both SDKs when the system destroys the service.
        releaseSunmiPrinter();
    }
}
