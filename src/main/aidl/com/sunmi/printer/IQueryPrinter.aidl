package com.sunmi.printer;

// Hears the ids of the printers online whenever they change.
oneway interface IQueryPrinter {
    void refreshPrinters(in List<String> printers);
}
