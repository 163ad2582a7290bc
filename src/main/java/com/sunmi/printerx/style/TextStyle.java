package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.RenderColor;
import com.sunmi.printerx.enums.Rotate;
import com.sunmi.render.format.TextFormat;

/**
 * Builder for text rendering options; format() returns the same mutable TextFormat each time.
 */
public class TextStyle {

    private final TextFormat textFormat;

    public static TextStyle getStyle() {
        return new TextStyle();
    }

    /**
     * Defaults are size 24, ratios and spacing of 0, all effects off and an empty custom font. The
     * constructor does not set renderColor, so it keeps TextFormat's own default until
     * setRenderColor is called.
     */
    public TextStyle() {
        textFormat = new TextFormat();
        textFormat.textSize = 24;
        textFormat.textWidthRatio = 0;
        textFormat.textHeightRatio = 0;
        textFormat.textSpace = 0;
        textFormat.enUnderline = false;
        textFormat.enStrikethrough = false;
        textFormat.enItalics = false;
        textFormat.enInvert = false;
        textFormat.enAntiColor = false;
        textFormat.enBold = false;
        textFormat.customFont = "";
        textFormat.width = 0;
        textFormat.height = 0;
        textFormat.xOffset = 0;
        textFormat.yOffset = 0;
        textFormat.align = 0;
        textFormat.rotate = 0;
    }

    public TextFormat format() {
        return textFormat;
    }

    /**
     * Setup reverse color
     * @param enable            enable reverse color
     * @return  TextStyle
     */
    public TextStyle enableAntiColor(boolean enable) {
        this.textFormat.enAntiColor = enable;
        return this;
    }

    /**
     * Setting characters to bold
     * @param enable            enable bold
     * @return  TextStyle
     */
    public TextStyle enableBold(boolean enable) {
        this.textFormat.enBold = enable;
        return this;
    }

    /**
     * Setting reverse color printing
     * @param enable            enable invert
     * @return  TextStyle
     */
    public TextStyle enableInvert(boolean enable) {
        this.textFormat.enInvert = enable;
        return this;
    }

    /**
     * Set italic fonts
     * @param enable            enable italics
     * @return  TextStyle
     */
    public TextStyle enableItalics(boolean enable) {
        this.textFormat.enItalics = enable;
        return this;
    }

    /**
     * Setting the strikethrough of the character
     * @param enable            enable strike through
     * @return  TextStyle
     */
    public TextStyle enableStrikethrough(boolean enable) {
        this.textFormat.enStrikethrough = enable;
        return this;
    }

    /**
     * Setting the underscore of the character
     * @param enable            enable underline
     * @return  TextStyle
     */
    public TextStyle enableUnderline(boolean enable) {
        this.textFormat.enUnderline = enable;
        return this;
    }

    /**
     * Set alignment
     * @param align             alignment
     * @return  TextStyle
     */
    public TextStyle setAlign(Align align) {
        this.textFormat.align = align.ordinal();
        return this;
    }

    /**
     * Customize fonts
     * @param font              customize font name
     * @return  TextStyle
     */
    public TextStyle setFont(String font) {
        // The name is stored as given; a null value is not replaced with the empty default.
        this.textFormat.customFont = font;
        return this;
    }


    /**
     * Setting the height of the region
     * @param height            height
     * @return  TextStyle
     */
    public TextStyle setHeight(int height) {
        this.textFormat.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX              Coordinate axis X offset
     * @return  TextStyle
     */
    public TextStyle setPosX(int posX) {
        this.textFormat.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY              Coordinate axis Y offset
     * @return  TextStyle
     */
    public TextStyle setPosY(int posY) {
        this.textFormat.yOffset = posY;
        return this;
    }

    /**
     * The color of the render, such as: black, red
     * @param color             The color of the render, such as: black, red
     * @return  TextStyle
     */
    public TextStyle setRenderColor(RenderColor color) {
        // Stores the ordinal, so BLACK is 0 and RED is 1.
        this.textFormat.renderColor = color.ordinal();
        return this;
    }

    /**
     * Rotate the character
     * @param rotate            Rotate the character
     * @return  TextStyle
     */
    public TextStyle setRotate(Rotate rotate) {
        this.textFormat.rotate = rotate.ordinal();
        return this;
    }


    /**
     * Set font height
     * @param height            Font height
     * @return  TextStyle
     */
    public TextStyle setTextHeightRatio(int height) {
        // This is a ratio stored as is, separate from setHeight, which sets the region height.
        this.textFormat.textHeightRatio = height;
        return this;
    }

    /**
     * Set font size, use the default font size when not set
     * @param size              Set font size, use the default font size when not set
     * @return  TextStyle
     */
    public TextStyle setTextSize(int size) {
        // Overrides the default size of 24 set in the constructor.
        this.textFormat.textSize = size;
        return this;
    }


    /**
     * Setting the interval between characters
     * @param space             Interval between characters
     * @return  TextStyle
     */
    public TextStyle setTextSpace(int space) {
        this.textFormat.textSpace = space;
        return this;
    }

    /**
     * Set font width
     * @param width             Font width
     * @return  TextStyle
     */
    public TextStyle setTextWidthRatio(int width) {
        // This is a ratio, separate from setWidth, which sets the region width.
        this.textFormat.textWidthRatio = width;
        return this;
    }

    /**
     * Setting the width of the region
     * @param width             width
     * @return  TextStyle
     */
    public TextStyle setWidth(int width) {
        this.textFormat.width = width;
        return this;
    }
}
