package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.HumanReadable;
import com.sunmi.printerx.enums.Rotate;
import com.sunmi.printerx.enums.Symbology;
import com.sunmi.render.format.BarcodeFormat;

/**
 * Builder that fills one BarcodeFormat in place; every setter returns this for chaining.
 */
public class BarcodeStyle {

    private final BarcodeFormat barcodeFormat;

    public static BarcodeStyle getStyle() {
        return new BarcodeStyle();
    }

    /**
     * A symbology of 8 is CODE128, and a readable value of 0 is HIDE. Width and height of -1 are
     * left for the renderer to interpret.
     */
    private BarcodeStyle() {
        barcodeFormat = new BarcodeFormat();
        barcodeFormat.dotWidth = 2;
        barcodeFormat.barHeight = 162;
        barcodeFormat.readable = 0;
        barcodeFormat.symbology = 8;
        barcodeFormat.width = -1;
        barcodeFormat.height = -1;
        barcodeFormat.xOffset = 0;
        barcodeFormat.yOffset = 0;
        barcodeFormat.align = 0;
        barcodeFormat.rotate = 0;
    }

    /**
     * Returns the same mutable format on every call.
     */
    public BarcodeFormat format() {
        return barcodeFormat;
    }

    /**
     * Setting the alignment of barcode data
     * @param align             Alignment
     * @return  BarcodeStyle
     */
    public BarcodeStyle setAlign(Align align) {
        // Stores Align's ordinal, so 0 means DEFAULT.
        this.barcodeFormat.align = align.ordinal();
        return this;
    }

    /**
     * Setting barcode height
     * @param barHeight         height
     * @return  BarcodeStyle
     */
    public BarcodeStyle setBarHeight(int barHeight) {
        this.barcodeFormat.barHeight = barHeight;
        return this;
    }

    /**
     * Setting barcode width
     * @param dotWidth          width
     * @return  BarcodeStyle
     */
    public BarcodeStyle setDotWidth(int dotWidth) {
        this.barcodeFormat.dotWidth = dotWidth;
        return this;
    }

    /**
     * Setting barcode height
     * @param height            height
     * @return  BarcodeStyle
     */
    public BarcodeStyle setHeight(int height) {
        this.barcodeFormat.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX              Coordinate axis X offset
     * @return  BarcodeStyle
     */
    public BarcodeStyle setPosX(int posX) {
        this.barcodeFormat.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY              Coordinate axis Y offset
     * @return  BarcodeStyle
     */
    public BarcodeStyle setPosY(int posY) {
        this.barcodeFormat.yOffset = posY;
        return this;
    }

    /**
     * Whether to display the text under the barcode. If the text is displayed, the style of the character can be declared
     * @param style             Style
     * @return  BarcodeStyle
     */
    public BarcodeStyle setReadable(HumanReadable style) {
        this.barcodeFormat.readable = style.ordinal();
        return this;
    }


    /**
     * rotate
     * @param rotate            rotate
     * @return  BarcodeStyle
     */
    public BarcodeStyle setRotate(Rotate rotate) {
        this.barcodeFormat.rotate = rotate.ordinal();
        return this;
    }

    /**
     * Setting the type of barcode
     * @param symbology         Type of barcode
     * @return  BarcodeStyle
     */
    public BarcodeStyle setSymbology(Symbology symbology) {
        // Stores the explicit code rather than the ordinal; with the current order the two are
        // equal.
        this.barcodeFormat.symbology = symbology.getCode();
        return this;
    }

    /**
     * Setting the width of the region
     * @param width             width
     * @return  BarcodeStyle
     */
    public BarcodeStyle setWidth(int width) {
        this.barcodeFormat.width = width;
        return this;
    }

}
