package com.sunmi.printerx.style;

import com.sunmi.printerx.enums.Align;
import com.sunmi.printerx.enums.ErrorLevel;
import com.sunmi.printerx.enums.Rotate;
import com.sunmi.render.format.QrFormat;

/**
 * Builder that fills one QrFormat in place; setters return this for chaining.
 */
public class QrStyle {

    private final QrFormat qrFormat;

    public static QrStyle getStyle() {
        return new QrStyle();
    }

    /**
     * An errorLevel of 0 is ErrorLevel.L and dotSize starts at 4; width and height of -1 are left
     * for the renderer to interpret.
     */
    private QrStyle() {
        qrFormat = new QrFormat();
        qrFormat.dotSize = 4;
        qrFormat.errorLevel = 0;
        qrFormat.symbology = 1;
        qrFormat.width = -1;
        qrFormat.height = -1;
        qrFormat.xOffset = 0;
        qrFormat.yOffset = 0;
        qrFormat.align = 0;
        qrFormat.rotate = 0;

    }

    public QrFormat format() {
        return qrFormat;
    }

    /**
     * Set the alignment of QR code data
     * @param align             Alignment
     * @return  QrStyle
     */
    public QrStyle setAlign(Align align) {
        this.qrFormat.align = align.ordinal();
        return this;
    }

    /**
     * Setting the dot pitch of qr code data
     * @param dot               dot pitch
     * @return  QrStyle
     */
    public QrStyle setDot(int dot) {
        this.qrFormat.dotSize = dot;
        return this;
    }

    /**
     * Setting the error correction level of the qr code data
     * @param level             Error correction level
     * @return  QrStyle
     */
    public QrStyle setErrorLevel(ErrorLevel level) {
        // Stores the ordinal, so L, M, Q and H become 0 through 3.
        this.qrFormat.errorLevel = level.ordinal();
        return this;
    }

    /**
     * Setting the height of the qr code data
     * @param height            height
     * @return  QrStyle
     */
    public QrStyle setHeight(int height) {
        this.qrFormat.height = height;
        return this;
    }

    /**
     * Coordinate axis X offset
     * @param posX              Coordinate axis X offset
     * @return  QrStyle
     */
    public QrStyle setPosX(int posX) {
        this.qrFormat.xOffset = posX;
        return this;
    }

    /**
     * Coordinate axis Y offset
     * @param posY              Coordinate axis Y offset
     * @return  QrStyle
     */
    public QrStyle setPosY(int posY) {
        this.qrFormat.yOffset = posY;
        return this;
    }

    /**
     * rotate
     * @param rotate            rotate
     * @return  QrStyle
     */
    public QrStyle setRotate(Rotate rotate) {
        this.qrFormat.rotate = rotate.ordinal();
        return this;
    }

    /**
     * Setting the width of the qr code data
     * @param width             width
     * @return  QrStyle
     */
    public QrStyle setWidth(int width) {
        this.qrFormat.width = width;
        return this;
    }


}
