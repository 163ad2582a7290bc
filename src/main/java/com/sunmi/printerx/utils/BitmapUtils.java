package com.sunmi.printerx.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the line printing paths that talk ESC/POS.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Filtering is on, so scaled pixels are blended rather than copied from their nearest
        // neighbor.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A solid line as an ESC/POS raster image (GS v 0): width in bytes (8 dots each), height in
     * dots, every dot printed.
     */
    public static byte[] getSolid(int width, int height) {
        return raster(width, height, (byte) 0xFF);
    }

    /**
     * A dotted line as an ESC/POS raster image: 4 dots printed, 4 left blank, along each row.
     */
    public static byte[] getDotted(int width, int height) {
        // Each 0xF0 byte prints its 4 high dots and leaves its 4 low dots blank.
        return raster(width, height, (byte) 0xF0);
    }

    private static byte[] raster(int width, int height, byte pattern) {
        // 8 header bytes, then one byte per column byte per row. A width of 2 and a height of 3
        // gives 14 bytes.
        byte[] cmd = new byte[8 + width * height];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        // Mode 0 is normal size, with no doubling.
        cmd[3] = 0x00;
        cmd[4] = (byte) (width & 0xFF);
        cmd[5] = (byte) ((width >> 8) & 0xFF);
        cmd[6] = (byte) (height & 0xFF);
        cmd[7] = (byte) ((height >> 8) & 0xFF);
        for (int i = 8; i < cmd.length; i++) {
            cmd[i] = pattern;
        }
        return cmd;
    }
}
