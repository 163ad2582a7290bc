/*
 * Parcelable bitmap format: after the base Format fields it parcels style, then value, as ints,
 * and CREATOR rebuilds it by reading them in that order.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * A bitmap: its drawing method (ImageAlgorithm's ordinal) and binarization threshold.
 */
public class BitmapFormat extends Format {
    public int style;
    public int value;

    public BitmapFormat() {
    }

    private BitmapFormat(Parcel in) {
        super(in);
        // The order must match writeToParcel, since the Parcel carries only positions, not field
        // names.
        style = in.readInt();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(style);
        dest.writeInt(value);
    }

    public static final Creator<BitmapFormat> CREATOR = new Creator<BitmapFormat>() {
        @Override
        public BitmapFormat createFromParcel(Parcel in) {
            return new BitmapFormat(in);
        }

        @Override
        public BitmapFormat[] newArray(int size) {
            return new BitmapFormat[size];
        }
    };
}
