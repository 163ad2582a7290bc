package com.sunmi.common;

import android.graphics.Bitmap;

// The customer display of the device.
interface LcdAidl {
    void sendLcdCommand(int flag);
    void showLcdText(String text, int size, boolean isBrush);
    void showLcdMultiText(in String[] texts, in int[] sizes);
    void showLcdBitmap(in Bitmap bitmap);
    void showLcdDigital(String digital);
}
