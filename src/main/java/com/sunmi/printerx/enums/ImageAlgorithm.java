package com.sunmi.printerx.enums;

/**
 * BitmapStyle stores the ordinal, so BINARIZATION is 0, its default drawing method.
 */
public enum ImageAlgorithm {
    //Binarization algorithm
    BINARIZATION,
    //Dithering algorithm
    DITHERING
}
