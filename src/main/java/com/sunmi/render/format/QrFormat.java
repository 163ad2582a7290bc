/*
 * Parcelable QR format that writes dotSize, errorLevel and symbology after the base Format fields
 * and reads them back in the same order through CREATOR.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * A QR code: its dot size, error level (ErrorLevel's ordinal) and symbology.
 */
public class QrFormat extends Format {
    public int dotSize;
    /**
     * Stored as an ordinal, so reordering the ErrorLevel constants would change what an already
     * parceled value means.
     */
    public int errorLevel;
    public int symbology;

    public QrFormat() {
    }

    private QrFormat(Parcel in) {
        super(in);
        dotSize = in.readInt();
        errorLevel = in.readInt();
        symbology = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dotSize);
        dest.writeInt(errorLevel);
        dest.writeInt(symbology);
    }

    public static final Creator<QrFormat> CREATOR = new Creator<QrFormat>() {
        @Override
        public QrFormat createFromParcel(Parcel in) {
            return new QrFormat(in);
        }

        @Override
        public QrFormat[] newArray(int size) {
            return new QrFormat[size];
        }
    };
}
