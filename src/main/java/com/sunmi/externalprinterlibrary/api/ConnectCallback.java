package com.sunmi.externalprinterlibrary.api;

/**
 * 打印机连接回调
 */
public interface ConnectCallback {
    /**
     * The port is open and takes data.
     */
    void onConnect();

    /**
     * The port was lost (the printer detached or its service went away).
     */
    void onDisconnect();

    /**
     * The printer was found; onConnect follows once the port is open.
     */
    void onFound();

    /**
     * No such printer.
     */
    void onUnfound();
}
