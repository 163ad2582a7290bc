package com.sunmi.printerx.api;

import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.enums.PrinterInfo;
import com.sunmi.printerx.enums.Status;

/**
 * 查询相关功能
 */
public interface QueryApi {
    /**
     * 获取打印机状态
     *
     * @return 打印机状态
     * @throws SdkException 异常
     */
    Status getStatus() throws SdkException;

    /**
     * 获取打印机信息
     *
     * @param info 打印机信息
     * @return 信息内容
     * @throws SdkException 异常
     */
    String getInfo(final PrinterInfo info) throws SdkException;
}
