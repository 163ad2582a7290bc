package com.sunmi.printerx.enums;

/**
 * Stored by ordinal, so ROTATE_0 is 0, the default rotation in the styles.
 */
public enum Rotate {
    //Do not rotate
    ROTATE_0,
    //90 degrees
    ROTATE_90,
    //180 degrees
    ROTATE_180,
    //270 degrees
    ROTATE_270
}
