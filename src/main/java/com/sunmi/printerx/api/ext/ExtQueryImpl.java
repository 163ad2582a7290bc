/*
 * Answers status and info queries for the external printer. getStatus asks the shared ExtImpl
 * service for its integer code and maps it to a Status. getInfo returns fixed values and never
 * calls the service, yet still requires it to be set.
 */
package com.sunmi.printerx.api.ext;

import android.os.RemoteException;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.QueryApi;
import com.sunmi.printerx.enums.PrinterInfo;
import com.sunmi.printerx.enums.PrinterType;
import com.sunmi.printerx.enums.Status;

/**
 * 查询相关
 *
 */
public class ExtQueryImpl extends ExtImpl implements QueryApi {

    public ExtQueryImpl(ExtPrinterService impl) {
        super(impl);
    }

    @Override
    public Status getStatus() throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            return transToStatus(impl.getPrinterStatus());
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    @Override
    public String getInfo(PrinterInfo info) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);

        // TYPE, NAME, PAPER and GRAY return the constant strings below; any other PrinterInfo
        // throws NOT_READ.
        switch (info) {
            case TYPE: {
                return PrinterType.THERMAL.toString();
            }
            case NAME: {
                return "Sunmi Printer";
            }
            case PAPER: {
                return "576";
            }
            case GRAY: {
                return "false";
            }
            default: {
                throw new SdkException(SdkException.NOT_READ);
            }
        }
    }

    /**
     *
     * @param code 服务返回的状态码
     */
    private Status transToStatus(int code) {
        // Codes 0 to 4 map to ready, cover open, paper out, thermal paper warning and overheating.
        // -1 means offline, and any other code, such as 5, gives UNKNOWN.
        switch (code) {
            case 0: {
                return Status.READY;
            }
            case 1: {
                return Status.ERR_COVER;
            }
            case 2: {
                return Status.ERR_PAPER_OUT;
            }
            case 3: {
                return Status.WARN_THERMAL_PAPER;
            }
            case 4:
                return Status.ERR_PRINTER_HOT;
        }
        if (code == -1) {
            return Status.OFFLINE;
        } else {
            return Status.UNKNOWN;
        }
    }

}
