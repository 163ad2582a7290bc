package com.sunmi.printerx.enums;

/**
 * Callers turn these into codes by ordinal, so reordering constants changes meaning.
 */
public enum DividingLine {
    //Segmentation line style: empty line
    EMPTY,
    //Segmentation line style: solid line
    SOLID,
    //Segmentation line style: dotted line
    DOTTED

}
