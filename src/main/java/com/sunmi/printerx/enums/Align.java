package com.sunmi.printerx.enums;

/**
 * Each value is passed on as its ordinal, so the declaration order is the wire value; DEFAULT must
 * stay first.
 */
public enum Align {
    //custom
    DEFAULT,
    //Align to the left
    LEFT,
    //Align to the center
    CENTER,
    //Align to the right
    RIGHT

}
