/*
 * Parcelable barcode format that appends dotWidth, barHeight, readable and symbology as ints after
 * the base Format fields, and reads them back in the same order through CREATOR.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * A barcode: its bar width in dots, bar height, text position (HumanReadable's ordinal) and symbology code.
 */
public class BarcodeFormat extends Format {
    public int dotWidth;
    public int barHeight;
    public int readable;
    public int symbology;

    public BarcodeFormat() {
    }

    private BarcodeFormat(Parcel in) {
        // Base fields must be read first because writeToParcel writes them first; swapping any two
        // reads or writes would shift every later value into the wrong field.
        super(in);
        dotWidth = in.readInt();
        barHeight = in.readInt();
        readable = in.readInt();
        symbology = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dotWidth);
        dest.writeInt(barHeight);
        dest.writeInt(readable);
        dest.writeInt(symbology);
    }

    public static final Creator<BarcodeFormat> CREATOR = new Creator<BarcodeFormat>() {
        @Override
        public BarcodeFormat createFromParcel(Parcel in) {
            return new BarcodeFormat(in);
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }
    };
}
