/*
 * Proxy and Stub carry printFile across Binder. The caller's subId, path, format and listener are
 * written into a Parcel in a fixed order and transacted with code 1. onTransact reads them back in
 * the same order and passes them to the service's implementation, whose boolean returns as an int.
 * FileFormat is a Parcelable, and a presence flag sent in front of it lets a null format survive
 * the trip. As in the other two interfaces, a single static fallback can be registered to answer
 * calls whose transact returns false.
 */
package com.sunmi.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.render.format.FileFormat;

/**
 * Binder interface for printing a file given the sub-printer, its path and format, with the
 * outcome reported through a ResultListener.
 */
public interface FileAidl extends IInterface {
    /** No-op implementation that never prints. */
    public static class Default implements FileAidl {
        /**
         * A null binder means this instance is only usable locally, such as for the setDefaultImpl
         * fallback.
         */
        public IBinder asBinder() {
            return null;
        }

        public boolean printFile(String subId, String path, FileFormat fileFormat, ResultListener resultListener) throws RemoteException {
            return false;
        }
    }

    public static abstract class Stub extends Binder implements FileAidl {
        /**
         * Proxy writes this token and onTransact enforces it, and it keys queryLocalInterface.
         * Both ends must agree on it.
         */
        private static final String DESCRIPTOR = "com.sunmi.common.FileAidl";

        public static final int TRANSACTION_printFile = 1;

        public static class Proxy implements FileAidl {
            /**
             * This field is static and shared by all FileAidl proxies, and it is set once through
             * Stub.setDefaultImpl.
             */
            public static FileAidl sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean printFile(String subId, String path, FileFormat fileFormat, ResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(subId);
                    _data.writeString(path);
                    // The flag is written first: 1 followed by the FileFormat's own fields, or 0
                    // alone for null. onTransact reads this int before deciding whether to call
                    // FileFormat.CREATOR.
                    if (fileFormat != null) {
                        _data.writeInt(1);
                        fileFormat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null binder and arrives as null through
                    // ResultListener.Stub.asInterface.
                    _data.writeStrongBinder((resultListener != null) ? resultListener.asBinder() : null);
                    // A false return from transact means the remote side did not handle the code.
                    // A registered fallback then answers in its place; otherwise the reply is read
                    // as usual.
                    if (!this.mRemote.transact(Stub.TRANSACTION_printFile, _data, _reply, 0) && FileAidl.Stub.getDefaultImpl() != null)
                        return FileAidl.Stub.getDefaultImpl().printFile(subId, path, fileFormat, resultListener);
                    // This rethrows any exception the service recorded, before the boolean int is
                    // read. Any nonzero value counts as true.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    // Both pooled parcels go back in finally, also on the fallback return or on an
                    // exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process FileAidl is returned directly without
         * parceling, and any other binder is wrapped in a new Proxy.
         */
        public static FileAidl asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof FileAidl)
                return (FileAidl) iInterface;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public static FileAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null impl wins. Null beforehand returns false and leaves the slot empty,
         * and any call after a value is set throws IllegalStateException.
         */
        public static boolean setDefaultImpl(FileAidl impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        /**
         * Codes other than printFile and INTERFACE_TRANSACTION go to Binder.onTransact. For
         * printFile the arguments are unpacked in the proxy's write order, and the result returns
         * as 1 or 0 after the no-exception header.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            if (code != TRANSACTION_printFile) {
                if (code != INTERFACE_TRANSACTION)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = data.readString();
            String _arg1 = data.readString();
            FileFormat _arg2 = null;
            // A flag of 0 leaves _arg2 null, so the implementation receives a null format exactly
            // when the caller passed one.
            if (data.readInt() != 0)
                _arg2 = FileFormat.CREATOR.createFromParcel(data);
            ResultListener _arg3 = ResultListener.Stub.asInterface(data.readStrongBinder());
            _result = printFile(_arg0, _arg1, _arg2, _arg3);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
    }

    boolean printFile(String subId, String path, FileFormat fileFormat, ResultListener resultListener) throws RemoteException;
}
