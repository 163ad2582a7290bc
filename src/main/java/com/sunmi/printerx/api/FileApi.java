package com.sunmi.printerx.api;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.style.FileStyle;

/**
 * 打印文件
 */
public interface FileApi {
    /**
     * 自动适配的打印文件
     *
     * @param file   文件路径
     * @param result 结果回调
     * @throws SdkException 异常
     */
    void printFile(final String file, final PrintResult result) throws SdkException;

    /**
     * 带风格的打印文件
     *
     * @param file   文件路径
     * @param style  风格
     * @param result 结果回调
     * @throws SdkException 异常
     */
    void printFile(final String file, final FileStyle style, final PrintResult result) throws SdkException;
}
