package com.sunmi.printerx.enums;

/**
 * FileStyle stores the ordinal, so SINGLE is 0, matching its default duplex value.
 */
public enum FileDuplex {
    //Single side printing
    SINGLE,
    //Double-sided printing
    DOUBLE_SHORT,
    //Double-sided printing
    DOUBLE_LONG
}
