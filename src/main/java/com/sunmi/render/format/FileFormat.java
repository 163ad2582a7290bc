/*
 * Parcelable file-printing format that parcels its six fields after the base Format ones, in
 * declaration order, with the boolean carried as an int.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * File printing: copies, duplex (FileDuplex's ordinal), rotation, collation and page range.
 */
public class FileFormat extends Format {
    public int fileCopies;
    public int fileDuplex;
    public int fileRotate;
    public boolean fileCollate;
    /**
     * With fileEnd it forms the page range; nothing here checks it against fileEnd or against a
     * page count.
     */
    public int fileStart;
    public int fileEnd;

    public FileFormat() {
    }

    private FileFormat(Parcel in) {
        super(in);
        fileCopies = in.readInt();
        fileDuplex = in.readInt();
        fileRotate = in.readInt();
        // Read back as != 0, so the 1 written by writeToParcel gives true, and any other non-zero
        // value would too.
        fileCollate = in.readInt() != 0;
        fileStart = in.readInt();
        fileEnd = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fileCopies);
        dest.writeInt(fileDuplex);
        dest.writeInt(fileRotate);
        dest.writeInt(fileCollate ? 1 : 0);
        dest.writeInt(fileStart);
        dest.writeInt(fileEnd);
    }

    public static final Creator<FileFormat> CREATOR = new Creator<FileFormat>() {
        @Override
        public FileFormat createFromParcel(Parcel in) {
            return new FileFormat(in);
        }

        @Override
        public FileFormat[] newArray(int size) {
            return new FileFormat[size];
        }
    };
}
