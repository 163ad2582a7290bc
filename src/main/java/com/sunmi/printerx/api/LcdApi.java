package com.sunmi.printerx.api;

import android.graphics.Bitmap;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.enums.Command;

/**
 * LCD屏相关功能
 */
public interface LcdApi {
    /**
     * 显示文本
     *
     * @param text   内容
     * @param align  对齐方式
     * @param isWrap true 自动换行
     * @throws SdkException 异常
     */
    void showText(final String text, int align, final boolean isWrap) throws SdkException;

    /**
     * 显示多列文本
     *
     * @param texts   列内容数组
     * @param weights 权重
     * @throws SdkException 异常
     */
    void showTexts(final String[] texts, final int[] weights) throws SdkException;

    /**
     * 显示位图
     *
     * @param bitmap 位图
     * @throws SdkException 异常
     */
    void showBitmap(final Bitmap bitmap) throws SdkException;

    /**
     * 显示数字
     *
     * @param number 数字
     * @throws SdkException 异常
     */
    void showDigital(final String number) throws SdkException;

    /**
     * 配置
     * @param command 指令
     * @throws SdkException 异常
     */
    void config(Command command) throws SdkException;
}
