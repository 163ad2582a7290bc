package com.sunmi.render.format;

parcelable Format;
