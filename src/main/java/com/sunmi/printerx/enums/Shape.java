package com.sunmi.printerx.enums;

/**
 * AreaStyle stores the ordinal, so RECT_FILL is 0, its default shape.
 */
public enum Shape {
    //Printing shape: solid rectangle
    RECT_FILL,
    //Printing shape: blank rectangle
    RECT_WHITE,
    //Draw shape: inverse rectangle
    RECT_REVERSE,
    //Draw shape: frame rectangle
    BOX,
    //Draw shape: circle
    CIRCLE,
    //Draw shape: oval
    OVAL,
    //Draw shape: slant
    PATH




}
