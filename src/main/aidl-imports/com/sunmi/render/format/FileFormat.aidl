package com.sunmi.render.format;

parcelable FileFormat;
