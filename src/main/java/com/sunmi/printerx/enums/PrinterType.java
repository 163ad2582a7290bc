/*
 * Lists five printer kinds, each with an integer type and a readable name, and toString() returns
 * that name rather than the constant's own name.
 */
package com.sunmi.printerx.enums;

public enum PrinterType {

    //thermal
    THERMAL(0, "thermal printer"),
    //Print black mark
    BLACK_LABEL(1, "black mark printer"),
    //Label print
    LABEL(2, "label printer"),
    //Needle printing
    NEEDLE(3, "needle printer"),
    //Laser printing
    LASER(4, "laser printer");


    private int type;
    private String name;

    PrinterType(int type, String name) {
        this.type = type;
        this.name = name;
    }


    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Looks up by position in values(), so 2 gives "label printer", and an index outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String valueOf(int index) {

        return PrinterType.values()[index].name;
    }
}
