package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.ImageAlgorithm;
import com.sunmi.render.format.BitmapFormat;

/**
 * Builder that fills one BitmapFormat in place, starting from default values.
 */
public class BitmapStyle {
    private final BitmapFormat bitmapFormat;

    public static BitmapStyle getStyle() {
        return new BitmapStyle();
    }

    /**
     * A style of 0 is BINARIZATION; value, width and height of -1 are left for the renderer to
     * interpret.
     */
    private BitmapStyle() {
        bitmapFormat = new BitmapFormat();
        bitmapFormat.style = 0;
        bitmapFormat.value = -1;
        bitmapFormat.width = -1;
        bitmapFormat.height = -1;
        bitmapFormat.xOffset = 0;
        bitmapFormat.yOffset = 0;
        bitmapFormat.align = 0;
        bitmapFormat.rotate = 0;
    }

    public BitmapFormat format() {
        return bitmapFormat;
    }

    /**
     * Setting drawing method
     * @param style             Drawing method
     * @return  BitmapStyle
     */
    public BitmapStyle setAlgorithm(ImageAlgorithm style) {
        // Stores ImageAlgorithm's ordinal in the style field.
        this.bitmapFormat.style = style.ordinal();
        return this;
    }

    /**
     * Setting the alignment of picture data
     * @param align             Alignment
     * @return  BitmapStyle
     */
    public BitmapStyle setAlign(Align align) {
        this.bitmapFormat.align = align.ordinal();
        return this;
    }

    /**
     * Setting graphic height
     * @param height            height
     * @return  BitmapStyle
     */
    public BitmapStyle setHeight(int height) {
        this.bitmapFormat.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX              Coordinate axis X offset
     * @return  BitmapStyle
     */
    public BitmapStyle setPosX(int posX) {
        this.bitmapFormat.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY              Coordinate axis Y offset
     * @return  BitmapStyle
     */
    public BitmapStyle setPosY(int posY) {
        this.bitmapFormat.yOffset = posY;
        return this;
    }

    /**
     * The threshold value of the binarization method
     * @param value             The threshold value of the binarization method
     * @return  BitmapStyle
     */
    public BitmapStyle setValue(int value) {
        this.bitmapFormat.value = value;
        return this;
    }

    /**
     * Setting graphic width
     * @param width             width
     * @return  BitmapStyle
     */
    public BitmapStyle setWidth(int width) {
        this.bitmapFormat.width = width;
        return this;
    }


}
