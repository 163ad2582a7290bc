package com.sunmi.common;

import android.graphics.Bitmap;
import com.sunmi.common.ErrorListener;
import com.sunmi.common.ResultListener;
import com.sunmi.render.format.BarcodeFormat;
import com.sunmi.render.format.BitmapFormat;
import com.sunmi.render.format.Format;
import com.sunmi.render.format.QrFormat;
import com.sunmi.render.format.TextFormat;

// Line (flow) printing on one sub-printer; each call answers whether the printer supports it.
interface FlowAidl {
    boolean initLine(String subId, in Format format, ErrorListener listener);
    boolean addText(String subId, String text, in TextFormat format, ErrorListener listener);
    boolean addTexts(String subId, in String[] texts, in int[] sizes, in TextFormat[] formats, ErrorListener listener);
    boolean addBitmap(String subId, in Bitmap bitmap, in BitmapFormat format, ErrorListener listener);
    boolean addQrCode(String subId, String data, in QrFormat format, ErrorListener listener);
    boolean addBarCode(String subId, String data, in BarcodeFormat format, ErrorListener listener);
    boolean addDividingline(String subId, int shape, int height, ErrorListener listener);
    boolean autoOut(String subId, ErrorListener listener);
    boolean enableTransMode(String subId, boolean enable);
    boolean transCommit(String subId, ResultListener listener);
}
