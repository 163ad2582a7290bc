package com.sunmi.printerx.api;

import com.sunmi.common.ErrorListener;

/**
 * 渲染监听
 *
 */
public abstract class RenderError extends ErrorListener.Stub {

}
