package com.sunmi.render.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every kind of format shares: the region, its offset, alignment, rotation and render
 * color, as the style builders set them. Fields are parceled in declaration order, a kind's own
 * fields after these.
 */
public class Format implements Parcelable {
    public int width;
    public int height;
    public int xOffset;
    public int yOffset;
    public int align;
    public int rotate;
    public int renderColor;

    public Format() {
    }

    /**
     * Subclasses call this first, then read their own fields, matching the order their
     * writeToParcel uses after super.
     */
    protected Format(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        xOffset = in.readInt();
        yOffset = in.readInt();
        align = in.readInt();
        rotate = in.readInt();
        renderColor = in.readInt();
    }

    /**
     * Subclasses call super first, so these seven ints always lead a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(xOffset);
        dest.writeInt(yOffset);
        dest.writeInt(align);
        dest.writeInt(rotate);
        dest.writeInt(renderColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads only the shared fields. Each kind has its own CREATOR so its extra fields come back
     * too.
     */
    public static final Creator<Format> CREATOR = new Creator<Format>() {
        @Override
        public Format createFromParcel(Parcel in) {
            return new Format(in);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };
}
