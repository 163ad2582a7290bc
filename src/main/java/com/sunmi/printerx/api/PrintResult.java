package com.sunmi.printerx.api;

import com.sunmi.common.ResultListener;

/**
 * 打印结果
 *
 */
public abstract class PrintResult extends ResultListener.Stub {
}
