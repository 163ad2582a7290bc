package com.sunmi.printerx.enums;

/**
 * BarcodeStyle stores the ordinal, so HIDE is 0, matching its default readable value.
 */
public enum HumanReadable {
    //Hidden
    HIDE,
    //position one
    POS_ONE,
    //Position two
    POS_TWO,
    //position three
    POS_THREE
}
