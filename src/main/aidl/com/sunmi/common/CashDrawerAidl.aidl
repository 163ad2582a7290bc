package com.sunmi.common;

import com.sunmi.common.ResultListener;

// The cash drawer of the device.
interface CashDrawerAidl {
    void open(ResultListener listener);
    boolean isOpen();
}
