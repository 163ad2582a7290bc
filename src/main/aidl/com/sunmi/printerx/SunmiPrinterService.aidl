package com.sunmi.printerx;

import android.graphics.Bitmap;
import com.sunmi.printerx.ICallback;

// The inner printer service of the device.
interface SunmiPrinterService {
    void printerInit(ICallback callback);
    void sendRAWData(in byte[] data, ICallback callback);
    void setPrinterStyle(int key, int value);
    void setAlignment(int alignment, ICallback callback);
    void printTextWithFont(String text, String typeface, float fontsize, ICallback callback);
    void printColumnsString(in String[] colsTextArr, in int[] colsWidthArr, in int[] colsAlign, ICallback callback);
    void printBitmap(in Bitmap bitmap, ICallback callback);
    void printBitmapCustom(in Bitmap bitmap, int type, ICallback callback);
    void printBarCode(String data, int symbology, int height, int width, int textposition, ICallback callback);
    void printQRCode(String data, int modulesize, int errorlevel, ICallback callback);
    void lineWrap(int n, ICallback callback);
    void cutPaper(ICallback callback);
    void autoOutPaper(ICallback callback);
    void enterPrinterBuffer(boolean clean);
    void exitPrinterBuffer(boolean commit);
    void commitPrinterBufferWithCallback(ICallback callback);
    int updatePrinterState();
    String getPrinterSerialNo();
    String getPrinterVersion();
    int getPrinterMode();
    int getPrinterPaper();
    int getPrinterDensity();
    void getPrintedLength(ICallback callback);
    int getCutPaperTimes();
    void openDrawer(ICallback callback);
    boolean getDrawerStatus();
    void sendLCDCommand(int flag);
    void sendLCDFillString(String string, int size, boolean fill, ICallback callback);
    void sendLCDMultiString(in String[] text, in int[] align, ICallback callback);
    void sendLCDBitmap(in Bitmap bitmap, ICallback callback);
}
