/*
 * Parcelable area format: the base Format fields are parceled first by super, then style, endX,
 * endY and thickness as four ints, and the Parcel constructor reads them back in that same order.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * An area: its shape (Shape's ordinal), end point and line thickness.
 */
public class AreaFormat extends Format {
    public int style;
    public int endX;
    public int endY;
    public int thickness;

    public AreaFormat() {
    }

    private AreaFormat(Parcel in) {
        super(in);
        style = in.readInt();
        endX = in.readInt();
        endY = in.readInt();
        thickness = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(style);
        dest.writeInt(endX);
        dest.writeInt(endY);
        dest.writeInt(thickness);
    }

    /**
     * The Parcel framework rebuilds instances through this field, and the private constructor is
     * reachable only from here.
     */
    public static final Creator<AreaFormat> CREATOR = new Creator<AreaFormat>() {
        @Override
        public AreaFormat createFromParcel(Parcel in) {
            return new AreaFormat(in);
        }

        @Override
        public AreaFormat[] newArray(int size) {
            return new AreaFormat[size];
        }
    };
}
