/*
 * Answers printer queries by reading values from the shared service and converting them to strings
 * or Status values. getInfo switches on the requested PrinterInfo, usually with one synchronous
 * service call per case, but DISTANCE blocks on an asynchronous callback. getStatus maps the
 * service's numeric state through transToStatus. A missing service gives NOT_CONNECT and a
 * RemoteException is rethrown as SdkException.
 */
package com.sunmi.printerx.api.inner;

import android.os.RemoteException;

import com.sunmi.printerx.ICallback;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.SunmiPrinterService;
import com.sunmi.printerx.api.QueryApi;
import com.sunmi.printerx.enums.PrinterInfo;
import com.sunmi.printerx.enums.PrinterType;
import com.sunmi.printerx.enums.Status;

public class InQueryImpl extends InnerImpl implements QueryApi {

    public InQueryImpl(SunmiPrinterService impl) {
        super(impl);
    }

    @Override
    public String getInfo(PrinterInfo type) throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            switch (type) {
                case TYPE:
                    int modePrinter = impl.getPrinterMode();
                    // Negative modes are clamped before lookup, so -1 is looked up as 0.
                    modePrinter = modePrinter < 0 ? 0 : modePrinter;
                    return PrinterType.valueOf(modePrinter);
                case PAPER:
                    int wid = impl.getPrinterPaper();
                    // Paper code 0 maps to "576" and 1 to "384"; any other code gives an empty
                    // string.
                    if (wid == 0) {
                        return "576";
                    } else if (wid == 1) {
                        return "384";
                    } else {
                        return "";
                    }
                case VERSION:
                    return impl.getPrinterVersion();
                // DISTANCE is the printed length and CUTTER the number of cuts
                case DISTANCE:
                    final StringBuffer result = new StringBuffer();
                    // The callback appends the reply and wakes the waiting thread while holding
                    // the same buffer lock as the wait below.
                    impl.getPrintedLength(new ICallback.Stub() {
                        @Override
                        public void onReturnString(String s) throws RemoteException {
                            synchronized (result) {
                                result.append(s);
                                result.notify();
                            }
                        }

                        @Override
                        public void onRaiseException(int i, String s) throws RemoteException {
                        }

                        @Override
                        public void onPrintResult(int i, String s) throws RemoteException {
                        }

                        @Override
                        public void onRunResult(boolean b) throws RemoteException {
                        }
                    });
                    // Wait up to 3 seconds for the asynchronous reply
                    synchronized (result) {
                        try {
                            // If no reply arrives in time the buffer stays empty and an empty
                            // string is returned; an interrupt is rethrown as an unchecked
                            // RuntimeException.
                            result.wait(3000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return result.toString();
                case CUTTER:
                    return String.valueOf(impl.getCutPaperTimes());
                case DENSITY:
                    int value = impl.getPrinterDensity();
                    // A negative density reads as "100".
                    return String.valueOf(value < 0 ? 100 : value);
                case NAME:
                    // NAME and GRAY are fixed answers that need no service call, and HOT is always
                    // refused with NOT_READ.
                    return "Sunmi Printer";
                case ID:
                    return impl.getPrinterSerialNo();
                case GRAY:
                    return "false";
                case HOT:
                    throw new SdkException(SdkException.NOT_READ);
            }
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
        // Reached only for a PrinterInfo value that has no case above.
        return "";
    }

    @Override
    public Status getStatus() throws SdkException {
        if (impl == null)
            throw new SdkException(SdkException.NOT_CONNECT);
        try {
            int state = impl.updatePrinterState();
            return transToStatus(state);
        } catch (RemoteException e) {
            throw new SdkException(e.getMessage());
        }
    }

    /**
     * Codes 2 and 505 both mean OFFLINE; codes without a case, such as 8 or 9, give UNKNOWN rather
     * than an error.
     */
    private Status transToStatus(int state) {
        switch (state) {
            case 1:
                return Status.READY;
            case 2:
            case 505:
                return Status.OFFLINE;
            case 3:
                return Status.COMM;
            case 4:
                return Status.ERR_PAPER_OUT;
            case 5:
                return Status.ERR_PRINTER_HOT;
            case 6:
                return Status.ERR_COVER;
            case 7:
                return Status.ERR_CUTTER;
            case 10:
                return Status.ERR_COVER_INCOMPLETE;
            case 11:
                return Status.ERR_MOTOR_HOT;
            case 12:
                return Status.ERR_PAPER_JAM;
            case 13:
                return Status.WARN_THERMAL_PAPER;
            default:
                return Status.UNKNOWN;
        }
    }
}
