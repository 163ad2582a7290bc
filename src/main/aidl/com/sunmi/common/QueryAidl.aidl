package com.sunmi.common;

// Status and information of one sub-printer, by the names of the Status and PrinterInfo enums.
interface QueryAidl {
    String getStatus(String subId);
    String getInfo(String subId, String info);
}
