package com.sunmi.common;

// Hears how a print request ended: code 0 for success, any other code with its message.
oneway interface ResultListener {
    void onResult(int code, String msg);
}
