package com.sunmi.printerx.enums;

/**
 * Stored by ordinal, so BLACK is 0, the default render color in the styles.
 */
public enum RenderColor {
    //black
    BLACK,
    //red
    RED
}
