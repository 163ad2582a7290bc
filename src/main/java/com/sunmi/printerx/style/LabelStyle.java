/*
 * Builds label print settings through chained setters. Size, offsets, alignment and render color
 * go into the Format held by BaseStyle, while the back, mirror, reverse and tear flags go straight
 * into a LabelFormat owned here. The two meet only when format() runs, which copies the base
 * fields into that LabelFormat and returns it. A static format(BaseStyle) makes a fresh
 * LabelFormat from any style's base fields.
 */
package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.RenderColor;
import com.sunmi.render.format.Format;
import com.sunmi.render.format.LabelFormat;

public class LabelStyle extends BaseStyle {

    private LabelFormat labelFormat;

    public static LabelStyle getStyle(){
        return new LabelStyle();
    }


    private LabelStyle() {
        this.labelFormat = new LabelFormat();
    }

    /**
     * Recopies the six base fields on every call into the single LabelFormat this object keeps, so
     * each call returns the same instance, and base setters called later reach it only on the next
     * call.
     */
    public LabelFormat format(){
        Format baseFormat = super.format();
        labelFormat.width = baseFormat.width;
        labelFormat.height = baseFormat.height;
        labelFormat.xOffset = baseFormat.xOffset;
        labelFormat.yOffset = baseFormat.yOffset;
        labelFormat.align = baseFormat.align;
        labelFormat.renderColor = baseFormat.renderColor;
        return labelFormat;
    }

    /**
     * Set the back color
     * @param enable            Disable background printing
     * @return  LabelStyle
     */
    public LabelStyle enableBack(boolean enable) {
        // Encodes true as 1 and false as 2, the same mapping each enable method here uses.
        this.labelFormat.enableBack = enable? 1:2;
        return this;
    }

    /**
     * Set mirror image
     * @param enable            Disable Mirror
     * @return  LabelStyle
     */
    public LabelStyle enableMirror(boolean enable) {
        // Writes LabelFormat's own mirror flag, apart from the inverse printing that
        // enableReverse(boolean) sets.
        this.labelFormat.enableMirror = enable? 1:2;
        return this;
    }

    /**
     * Set Inverse Printing
     * @param enable            Disable Inverse Printing
     * @return  LabelStyle
     */
    public LabelStyle enableReverse(boolean enable) {
        this.labelFormat.enableReverse = enable? 1:2;
        return this;
    }

    /**
     * Set up peel printing mode
     * @param enable            Disable peeling mode
     * @return  LabelStyle
     */
    public LabelStyle enableTear(boolean enable) {
        this.labelFormat.enableTear = enable? 1:2;
        return this;
    }

    /**
     * Each override below calls the BaseStyle setter and returns this typed as LabelStyle, so a
     * chain can continue to the label-only enable methods.
     */
    @Override
    public LabelStyle setAlign(Align align) {
        super.setAlign(align);
        return this;
    }

    @Override
    public LabelStyle setHeight(int height) {
        super.setHeight(height);
        return this;
    }

    @Override
    public LabelStyle setPosX(int posX) {
        super.setPosX(posX);
        return this;
    }

    @Override
    public LabelStyle setPosY(int posY) {
        super.setPosY(posY);
        return this;
    }

    @Override
    public LabelStyle setRenderColor(RenderColor renderColor) {
        super.setRenderColor(renderColor);
        return this;
    }

    @Override
    public LabelStyle setWidth(int width) {
        super.setWidth(width);
        return this;
    }

    /**
     * Builds a new LabelFormat on each call and copies only the six base fields, so no label flag
     * is set here. Passing a LabelStyle also runs that style's own format(), which refreshes its
     * kept LabelFormat.
     */
    public static LabelFormat format(BaseStyle baseStyle){
        Format baseFormat = baseStyle.format();
        LabelFormat labelFormat = new LabelFormat();
        labelFormat.width = baseFormat.width;
        labelFormat.height = baseFormat.height;
        labelFormat.xOffset = baseFormat.xOffset;
        labelFormat.yOffset = baseFormat.yOffset;
        labelFormat.align = baseFormat.align;
        labelFormat.renderColor = baseFormat.renderColor;
        return labelFormat;
    }

}
