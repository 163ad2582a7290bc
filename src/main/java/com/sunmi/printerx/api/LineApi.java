/*
 * Declares line-style printing: initLine applies a base style, and the print and add calls then
 * send text, columns, bitmaps, codes and dividing lines. enableTransMode and printTrans control
 * transaction buffering. In ExtLineImpl, printText is addText plus a guaranteed trailing newline.
 */
package com.sunmi.printerx.api;

import android.graphics.Bitmap;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.enums.DividingLine;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;

/**
 * 后缀式
 * 先渲染后打印
 */
public interface LineApi {

    void initLine(BaseStyle style) throws SdkException;

    void printText(final String text, final TextStyle style) throws SdkException;

    /**
     * The three arrays are read by index, so column i takes texts[i], weights[i] as its share of
     * the line width, and styles[i] for its alignment.
     */
    void printTexts(final String[] texts, final int[] weights,
                           final TextStyle[] styles) throws SdkException;

    void printTrans(final PrintResult result) throws SdkException;

    void printBitmap(final Bitmap bitmap, final BitmapStyle style) throws SdkException;

    void printQrCode(final String data, final QrStyle style) throws SdkException;

    void printBarCode(final String data, final BarcodeStyle style) throws SdkException;

    /* 自动出纸 */
    void autoOut() throws SdkException;

    /* 厂商指令的ESC打印支持 */
    void addText(final String text, final TextStyle style) throws SdkException;

    /**
     * 打印分割线
     *
     * @param dividingLine
     * @param height
     */
    void printDividingLine(DividingLine dividingLine, int height) throws SdkException;

    /**
     * 启用事务模式
     *
     * @param enable 启用/禁用
     */
    void enableTransMode(final boolean enable) throws SdkException;
}
