package com.sunmi.printerx.enums;

/**
 * The code equals the ordinal for every constant, so lookup by index and by code agree while the
 * order stays unchanged.
 */
public enum Symbology {
    //Barcode type: UPCA
    UPCA(0, "UPCA"),
    //Barcode type: UPCE
    UPCE(1, "UPCE"),
    //Barcode type: EAN13
    EAN13(2, "EAN13"),
    //Barcode type: EAN8
    EAN8(3, "EAN8"),
    //Barcode type: CODE39
    CODE39(4, "39"),
    //Barcode type: ITF
    ITF(5, "25"),
    //Barcode type: CODABAR
    CODABAR(6, "CODA"),
    //Barcode type: CODE93
    CODE93(7, "93"),
    //Barcode type: CODE128
    CODE128(8, "128M"),
    //Barcode type: CODE128 & GS1-128
    EAN128(9, "EAN128"),
    //Barcode type: CODE128 A
    CODE128A(10, "128"),
    //Barcode type: ITF mode C
    ITF_C(11, "25C"),
    //Barcode type: CODE39 plus verification code
    CODE39_S(12, "39S"),
    //Barcode type: CODE39 extension code
    CODE39_C(13, "39C"),
    //Barcode type: EAN13+2
    EAN13_2(14, "EAN13+2"),
    //Barcode type: UPCA+2
    UPCA_2(15, "UPCA+2"),
    //Barcode type: UPCA+5
    UPCA_5(16, "UPCA+5"),
    //Barcode type: EAN13+5
    EAN13_5(17, "EAN13+5"),
    //Barcode type: EAN8+2
    EAN8_2(18, "EAN8+2"),
    //Barcode type: EAN8+5
    EAN8_5(19, "EAN8+5"),
    //Barcode type: UPCE+2
    UPCE_2(20, "UPCE+2"),
    //Barcode type: UPCE+5
    UPCE_5(21, "UPCE+5");


    private int code;
    private String name;

    Symbology(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up by position, not by code, and returns the short name; an index outside 0..21
     * returns an empty string instead of throwing.
     */
    public static String valueOf(int index) {
        Symbology[] values = Symbology.values();
        if (index < 0 || index >= values.length) {
            return "";
        }
        return Symbology.values()[index].name;
    }

}
