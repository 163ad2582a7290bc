package com.sunmi.printerx.enums;

/**
 * Codes follow a sign convention: 1000 and up are warnings, 0 is ready, -1 to -3 are connection
 * states, and -1000 and below are hardware errors.
 */
public enum Status {

    // warn start from 1000
    WARN_CARTRIDGE(1010),//Inadequate ink cartridge
    WARN_SPECIAL_PAPER(1003),//Special paper printing mode deploy
    WARN_STANDARD_PAPER(1002),//Paper quality
    WARN_PICK_PAPER(1001),//Paper selection
    WARN_THERMAL_PAPER(1000), //Heat-sensitive paper printing


    //Normal state
    READY(0),

    // OFFLINE, COMM, UNKNOWN means error until warn
    OFFLINE(-1),
    COMM(-2),   //connection exception
    UNKNOWN(-3),    //unknown status

    // error start from -1000
    // A defect in the printer
    ERR_PAPER_OUT(-1000),   //There is no Paper
    ERR_PAPER_JAM(-1001),   //Paper obstruction
    ERR_PAPER_MISMATCH(-1002),  //Paper mismatch

    ERR_PRINTER_HOT(-1010), //Paper slides too hot
    ERR_MOTOR_HOT(-1011),   //The motor is too hot

    ERR_COVER(-1020),   //Open the cover
    ERR_COVER_INCOMPLETE(-1021),    //The cover is incomplete

    ERR_CUTTER(-1030),  //Cutter error

    ERR_CARTRIDGE_LOSS(-1040),  //Lack of ink cartridge
    ERR_CARTRIDGE_MISMATCH(-1041),  //ink cartridge mismatch
    ERR_CARTRIDGE_EMPTY(-1042), //Ink cartridge fails

    ERR_DUPLEX_LOSS(-1050), //Lack of automatic duplex

    ERR_CARTON_LOSS(-1060), //The ink box is not fitted
    ERR_CARTON_MISMATCH(-1061), //The ink box does not match
    ERR_CARTON_EMPTY(-1062), //The ink vessel fails

    ERR_DRUM_LOSS(-1070), //Lack of photosensitive drum
    ERR_DRUM_MISMATCH(-1071), //Photosensitive drum mismatch
    ERR_DRUM_EMPTY(-1072), //Photosensitive drum is out of service

    ERR_STEP(-1080), //Motor error


    ;


    private int code;

    Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * This changes the code on the shared enum constant for the whole process, which also changes
     * what valueOf(int) finds.
     */
    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Linear search by current code; the first match in declaration order wins, and any unmatched
     * code maps to UNKNOWN rather than null.
     */
    public static Status valueOf(int code) {
        for (Status sta : Status.values()) {
            if (sta.getCode() == code) return sta;
        }

        return UNKNOWN;
    }
}
