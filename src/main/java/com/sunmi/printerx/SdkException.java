/*
 * A checked exception whose message is one of the constant strings below; callers tell causes
 * apart by comparing messages.
 */
package com.sunmi.printerx;

/**
 * SDK Exception
 */
public class SdkException extends Exception {

    public static final String NOT_INIT = "Not initialized";
    public static final String NOT_FOUND = "Not found print service";
    public static final String NOT_READ = "Unsupported printer info";
    /**
     * Ends in ": ", so it fits as a prefix with the rejected value appended.
     */
    public static final String NOT_PARAM = "Unsupported param : ";
    public static final String NOT_FUNC = "Unsupported function";
    public static final String NOT_CONNECT = "Print service disconnected";
    public static final String ERROR_LISTEN = "A listening callback must be specified";

    public SdkException(String message){
        super(message);
    }
}
