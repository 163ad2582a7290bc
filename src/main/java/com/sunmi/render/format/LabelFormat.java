/*
 * Parcelable label format: its four flags follow the base Format fields as plain ints, so the
 * three-state values 0, 1 and 2 survive parceling unchanged.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * A label canvas: each flag is 1 for on, 2 for off, and 0 while never set.
 */
public class LabelFormat extends Format {
    /**
     * Kept as an int rather than a boolean so that never set (0) stays distinct from off (2) after
     * a round trip, which a boolean could not express.
     */
    public int enableBack;
    public int enableReverse;
    public int enableMirror;
    public int enableTear;

    public LabelFormat() {
    }

    private LabelFormat(Parcel in) {
        super(in);
        enableBack = in.readInt();
        enableReverse = in.readInt();
        enableMirror = in.readInt();
        enableTear = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(enableBack);
        dest.writeInt(enableReverse);
        dest.writeInt(enableMirror);
        dest.writeInt(enableTear);
    }

    public static final Creator<LabelFormat> CREATOR = new Creator<LabelFormat>() {
        @Override
        public LabelFormat createFromParcel(Parcel in) {
            return new LabelFormat(in);
        }

        @Override
        public LabelFormat[] newArray(int size) {
            return new LabelFormat[size];
        }
    };
}
