package com.sunmi.printer;

import com.sunmi.printer.IQueryPrinter;

// The standard printer service: the printers online, and the binder of each function by method name
// (getFlowLayoutAidl, getCanvasAidl, ...), null where the printer lacks it.
interface PrinterProvider {
    IBinder provider(String masterId, String method);
    List<String> queryOnlinePrinter();
    void registerListen(IQueryPrinter listener);
    void unRegisterListen(IQueryPrinter listener);
}
