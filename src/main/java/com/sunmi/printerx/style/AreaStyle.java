package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Shape;
import com.sunmi.render.format.AreaFormat;

/**
 * Builder that fills one AreaFormat in place; format() hands out that same object, so later setter
 * calls still change it.
 */
public class AreaStyle {

    private final AreaFormat areaFormat;

    public static AreaStyle getStyle() {
        return new AreaStyle();
    }

    /**
     * Defaults draw a 50 by 50 solid rectangle with a thickness of 1 at offset 0,0. A style of 0
     * is RECT_FILL.
     */
    private AreaStyle() {
        areaFormat = new AreaFormat();
        areaFormat.style = 0;
        areaFormat.endX = 50;
        areaFormat.endY = 50;
        areaFormat.thickness = 1;
        areaFormat.xOffset = 0;
        areaFormat.yOffset = 0;
        areaFormat.width = 50;
        areaFormat.height = 50;
        areaFormat.align = 0;
        areaFormat.rotate = 0;
    }

    /**
     * Returns the live format rather than a copy, so one style reused across calls shares its
     * state.
     */
    public AreaFormat format() {
        return areaFormat;
    }

    /**
     * Set the end coordinate X axis
     * @param endX              end coordinate X axis
     * @return  AreaStyle
     */
    public AreaStyle setEndX(int endX) {
        this.areaFormat.endX = endX;
        return this;
    }

    /**
     * Set the end coordinate Y axis
     * @param endY              end coordinate Y axis
     * @return  AreaStyle
     */
    public AreaStyle setEndY(int endY) {
        this.areaFormat.endY = endY;
        return this;
    }

    /**
     * Setting the height of the region
     * @param height            Height
     * @return  AreaStyle
     */
    public AreaStyle setHeight(int height) {
        this.areaFormat.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX              Coordinate axis X offset
     * @return  AreaStyle
     */
    public AreaStyle setPosX(int posX) {
        this.areaFormat.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY              Coordinate axis Y offset
     * @return  AreaStyle
     */
    public AreaStyle setPosY(int posY) {
        this.areaFormat.yOffset = posY;
        return this;
    }

    /**
     * Setting Shape
     * @param style             Shape
     * @return  AreaStyle
     */
    public AreaStyle setStyle(Shape style) {
        // Stores the ordinal, so reordering Shape changes the shape that gets drawn.
        this.areaFormat.style = style.ordinal();
        return this;
    }

    /**
     * thickness
     * @param thickness         thickness
     * @return  AreaStyle
     */
    public AreaStyle setThick(int thickness) {
        this.areaFormat.thickness = thickness;
        return this;
    }

    /**
     * Setting the width of the region
     * @param width             width
     * @return  AreaStyle
     */
    public AreaStyle setWidth(int width) {
        this.areaFormat.width = width;
        return this;
    }
}
