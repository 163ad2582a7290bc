/*
 * Declares a canvas-style printing contract that, per its own comments, initializes first and
 * renders afterwards: initCanvas sets up the canvas from a base style, the render calls place
 * content on it, and printCanvas outputs the result and reports through PrintResult.
 */
package com.sunmi.printerx.api;

import android.graphics.Bitmap;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.style.AreaStyle;
import com.sunmi.printerx.style.BarcodeStyle;
import com.sunmi.printerx.style.BaseStyle;
import com.sunmi.printerx.style.BitmapStyle;
import com.sunmi.printerx.style.QrStyle;
import com.sunmi.printerx.style.TextStyle;

/**
 * 前缀式
 * 先初始化后渲染
 */
public interface CanvasApi {
    /**
     * 新增初始化画布
     *
     * @param style 基础风格
     * @throws SdkException 异常
     */
    void initCanvas(BaseStyle style) throws SdkException;

    void renderText(final String text, final TextStyle style) throws SdkException;

    void renderBitmap(final Bitmap bitmap, final BitmapStyle style) throws SdkException;

    void renderQrCode(final String data, final QrStyle style) throws SdkException;

    void renderBarCode(final String data, final BarcodeStyle style) throws SdkException;

    /**
     * Takes only a style and no content, so the area is described entirely by its AreaStyle.
     */
    void renderArea(final AreaStyle style) throws SdkException;

    /**
     * 针对TSPL 打印的时候指定打印的份数
     * */
    void printCanvas(int copies, final PrintResult result) throws SdkException;
}
