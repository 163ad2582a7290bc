package com.sunmi.printerx.enums;

/**
 * Styles store the ordinal, so L is 0 and the QrStyle default of 0 means L.
 */
public enum ErrorLevel {
    //The error correction level of the qr code: the lowest
    L,
    //The error correction level of the qr code: relative low
    M,
    //QR Code Correction Level: QuiteHigh
    Q,
    //The error correction level of the qr code: the highest
    H

}
