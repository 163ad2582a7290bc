package com.sunmi.printerx.api;

import com.sunmi.printerx.SdkException;

/**
 * 厂指令相关功能
 */
public interface CommandApi {
    /**
     * 发送esc指令
     *
     * @param cmd 指令
     * @throws SdkException 异常
     */
    void sendEscCommand(final byte[] cmd) throws SdkException;

    /**
     * 发送tspl指令
     *
     * @param cmd 指令
     * @throws SdkException 异常
     */
    void sendTsplCommand(final byte[] cmd) throws SdkException;
}
