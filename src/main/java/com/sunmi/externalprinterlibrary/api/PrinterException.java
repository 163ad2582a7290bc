/*
 * Checked error that the printer API and its ports throw.
 */
package com.sunmi.externalprinterlibrary.api;

/**
 * 打印机异常
 */
public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
