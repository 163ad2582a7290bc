/*
 * Names four printer commands, each carrying a fixed integer flag from one to four, read through
 * getFlag().
 */
package com.sunmi.printerx.enums;

public enum Command {
    //Initialization
    INIT(1),
    //Wake up
    WAKE(2),
    //Sleep
    SLEEP(3),
    //Cleaning
    CLEAR(4);

    private int flag;

    Command(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
