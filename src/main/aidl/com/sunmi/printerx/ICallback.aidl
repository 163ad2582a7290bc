package com.sunmi.printerx;

// Results of the inner printer service's calls.
oneway interface ICallback {
    void onRunResult(boolean isSuccess);
    void onReturnString(String result);
    void onRaiseException(int code, String msg);
    void onPrintResult(int code, String msg);
}
