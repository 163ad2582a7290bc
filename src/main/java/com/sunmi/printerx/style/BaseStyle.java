package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.RenderColor;
import com.sunmi.render.format.Format;

/**
 * Common position, size, alignment and color settings shared by LabelStyle. All values start at 0.
 */
public class BaseStyle {

    private final Format format;

    public static BaseStyle getStyle(){
        return new BaseStyle();
    }

    public BaseStyle() {
        format = new Format();
        format.width = 0;
        format.height = 0;
        format.xOffset = 0;
        format.yOffset = 0;
        format.align = 0;
        format.renderColor = 0;
    }

    /**
     * Returns the same mutable Format on every call; LabelStyle copies fields out of it.
     */
    public Format format(){
        return format;
    }

    /**
     * Set alignment
     * @param alignment alignment
     * @return  BaseStyle
     */
    public BaseStyle setAlign(Align alignment) {
        this.format.align = alignment.ordinal();
        return this;
    }

    /**
     * Setting the height of the region
     * @param height height
     * @return  BaseStyle
     */
    public BaseStyle setHeight(int height) {
        this.format.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX Coordinate axis X offset
     * @return  BaseStyle
     */
    public BaseStyle setPosX(int posX) {
        this.format.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY Coordinate axis Y offset
     * @return  BaseStyle
     */
    public BaseStyle setPosY(int posY) {
        this.format.yOffset = posY;
        return this;
    }

    /**
     * Render color
     * @param renderColor Render color
     * @return  BaseStyle
     */
    public BaseStyle setRenderColor(RenderColor renderColor) {
        this.format.renderColor = renderColor.ordinal();
        return this;
    }

    /**
     * Setting the wide of the region
     * @param width wide
     * @return  BaseStyle
     */
    public BaseStyle setWidth(int width) {
        this.format.width = width;
        return this;
    }

}
