package com.sunmi.extprinterservice;

import android.graphics.Bitmap;

// The external (80 mm, cutting) printer service.
interface ExtPrinterService {
    void printerInit();
    void sendRawData(in byte[] cmd);
    void setAlignMode(int align);
    void printText(String text);
    void printColumnsText(in String[] colsTextArr, in int[] colsWidthArr, in int[] colsAlign);
    void printBitmap(in Bitmap bitmap, int mode);
    void printQrCode(String code, int modulesize, int errorlevel);
    void printBarCode(String code, int type, int width, int height, boolean showText);
    void cutPaper(int mode, int distance);
    void startTransBuffer();
    boolean endTransBuffer();
    int getPrinterStatus();
}
