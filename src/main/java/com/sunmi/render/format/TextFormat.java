/*
 * Parcelable text format: after the base Format fields it parcels four ints, six effect flags as 1
 * or 0, and the custom font as a string, and the Parcel constructor reads them back in that exact
 * sequence.
 */
package com.sunmi.render.format;

import android.os.Parcel;

/**
 * Text: its size, width and height ratios, spacing, effects and custom font.
 */
public class TextFormat extends Format {
    /**
     * Plain ints with no range check here; values pass through parceling unchanged.
     */
    public int textSize;
    public int textWidthRatio;
    public int textHeightRatio;
    public int textSpace;
    public boolean enUnderline;
    public boolean enStrikethrough;
    public boolean enItalics;
    public boolean enInvert;
    public boolean enAntiColor;
    public boolean enBold;
    public String customFont;

    public TextFormat() {
    }

    private TextFormat(Parcel in) {
        super(in);
        textSize = in.readInt();
        textWidthRatio = in.readInt();
        textHeightRatio = in.readInt();
        textSpace = in.readInt();
        // Flags come back as != 0, so any non-zero int reads as true.
        enUnderline = in.readInt() != 0;
        enStrikethrough = in.readInt() != 0;
        enItalics = in.readInt() != 0;
        enInvert = in.readInt() != 0;
        enAntiColor = in.readInt() != 0;
        enBold = in.readInt() != 0;
        // readString pairs with writeString and returns null when null was written, so an unset
        // customFont stays null.
        customFont = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(textSize);
        dest.writeInt(textWidthRatio);
        dest.writeInt(textHeightRatio);
        dest.writeInt(textSpace);
        dest.writeInt(enUnderline ? 1 : 0);
        dest.writeInt(enStrikethrough ? 1 : 0);
        dest.writeInt(enItalics ? 1 : 0);
        dest.writeInt(enInvert ? 1 : 0);
        dest.writeInt(enAntiColor ? 1 : 0);
        dest.writeInt(enBold ? 1 : 0);
        dest.writeString(customFont);
    }

    public static final Creator<TextFormat> CREATOR = new Creator<TextFormat>() {
        @Override
        public TextFormat createFromParcel(Parcel in) {
            return new TextFormat(in);
        }

        @Override
        public TextFormat[] newArray(int size) {
            return new TextFormat[size];
        }
    };
}
