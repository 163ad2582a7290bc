package printer.service.aidl;

// The external printer service's raw port: bytes out, a byte (or -1) in.
interface IPrinterService {
    void write(in byte[] data);
    int read();
}
