package com.sunmi.render.format;

parcelable AreaFormat;
