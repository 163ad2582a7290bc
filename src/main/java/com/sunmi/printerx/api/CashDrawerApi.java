package com.sunmi.printerx.api;

import com.sunmi.printerx.SdkException;

/**
 * 钱箱相关功能
 */
public interface CashDrawerApi {
    /**
     * 开钱箱
     *
     * @param result 结果回调
     * @throws SdkException 异常
     */
    void open(final PrintResult result) throws SdkException;

    /**
     * 查询钱箱是否打开
     *
     * @return true 开启 false 关闭
     * @throws SdkException 异常
     */
    boolean isOpen() throws SdkException;
}
