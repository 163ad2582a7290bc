package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.FileDuplex;
import com.sunmi.printerx.enums.Rotate;
import com.sunmi.render.format.FileFormat;

/**
 * Builder for file-printing options; format() returns the same mutable FileFormat each time.
 */
public class FileStyle {

    private final FileFormat fileFormat;

    public static FileStyle getStyle() {
        return new FileStyle();
    }

    /**
     * Defaults are one collated copy, single-sided (duplex 0), no rotation, and a page range of 0
     * to 0.
     */
    private FileStyle() {
        fileFormat = new FileFormat();
        fileFormat.fileCopies = 1;
        fileFormat.fileDuplex = 0;
        fileFormat.fileRotate = 0;
        fileFormat.fileCollate = true;
        fileFormat.fileStart = 0;
        fileFormat.fileEnd = 0;
    }

    public FileFormat format() {
        return fileFormat;
    }

    /**
     * Set collation
     * @param collate           Collation
     * @return  FileStyle
     */
    public FileStyle setFileCollate(boolean collate) {
        this.fileFormat.fileCollate = collate;
        return this;
    }

    /**
     * Set the number of copies
     * @param copies            Number of copies
     * @return  FileStyle
     */
    public FileStyle setFileCopies(int copies) {
        // No range check is done here, so zero or negative copies are passed through as given.
        this.fileFormat.fileCopies = copies;
        return this;
    }

    /**
     * Setting double-sided printing
     * @param duplex            Double-sided printing
     * @return  FileStyle
     */
    public FileStyle setFileDuplex(FileDuplex duplex) {
        // Stores the ordinal, so SINGLE, DOUBLE_SHORT and DOUBLE_LONG become 0, 1 and 2.
        this.fileFormat.fileDuplex = duplex.ordinal();
        return this;
    }

    /**
     * Set the ending page
     * @param end               Ending page
     * @return  FileStyle
     */
    public FileStyle setFileEnd(int end) {
        this.fileFormat.fileEnd = end;
        return this;
    }


    /**
     * Setting rotation angle
     * @param rotate            Rotation angle
     * @return  FileStyle
     */
    public FileStyle setFileRotate(Rotate rotate) {
        this.fileFormat.fileRotate = rotate.ordinal();
        return this;
    }


    /**
     * Set the starting page
     * @param start             start page
     * @return  FileStyle
     */
    public FileStyle setFileStart(int start) {
        this.fileFormat.fileStart = start;
        return this;
    }

}
