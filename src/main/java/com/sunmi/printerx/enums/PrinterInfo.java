package com.sunmi.printerx.enums;

public enum PrinterInfo {
    //ID
    ID,
    //Name
    NAME,
    //version
    VERSION,
    //Position
    DISTANCE,
    //cutter
    CUTTER,
    //temperature
    HOT,
    //density
    DENSITY,
    //type
    TYPE,
    //Paper quality
    PAPER,
    //gray
    GRAY,


    //null
    NULL;

    /**
     * Matches the exact, case-sensitive constant name; a null, unknown or differently cased name
     * yields NULL, never null.
     */
    public static PrinterInfo findInfo(String name) {
        for (PrinterInfo info : PrinterInfo.values()) {
            if (info.name().equals(name)) return info;
        }
        return NULL;
    }
}
