package com.sunmi.externalprinterlibrary.api;

/**
 * 外接打印机
 */
public enum SunmiPrinter {
    //NT210 USB printer
    SunmiNTPrinter,
    //NT211+ USB cloud printer
    SunmiCloudPrinter,
    //Kitchen printer, the 80 mm printer of the external printer service
    SunmiKitchenPrinter
}
