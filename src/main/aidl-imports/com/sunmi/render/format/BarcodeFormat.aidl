package com.sunmi.render.format;

parcelable BarcodeFormat;
