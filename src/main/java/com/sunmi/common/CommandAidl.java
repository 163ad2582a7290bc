/*
 * Defines a Binder contract with two calls that each carry a subId string, a raw command byte
 * array and an optional ErrorListener, and return a boolean. A caller wraps an IBinder with
 * Stub.asInterface. Across processes this yields a Proxy that writes the arguments into a Parcel
 * and transacts with code 1 for ESC or code 2 for TSPL. On the service side, a subclass of Stub
 * receives the call in onTransact, which reads the same fields in the same order, calls the
 * concrete method and sends the boolean back as an int after an exception header. A single
 * process-wide fallback, registered once through setDefaultImpl, answers calls whose transact
 * returns false.
 */
package com.sunmi.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommandAidl extends IInterface {
    /** No-op implementation returning false for every command. */
    public static class Default implements CommandAidl {
        /**
         * Returning null means this class has no Binder of its own, so it fits a local role such
         * as the fallback registered with setDefaultImpl.
         */
        public IBinder asBinder() {
            return null;
        }

        public boolean sendEscCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException {
            return false;
        }

        public boolean sendTsplCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException {
            return false;
        }
    }

    public static abstract class Stub extends Binder implements CommandAidl {
        /**
         * The proxy writes this string as the interface token and enforceInterface checks it. It
         * is also the key for attachInterface and queryLocalInterface, so both ends must use the
         * same value.
         */
        private static final String DESCRIPTOR = "com.sunmi.common.CommandAidl";

        /**
         * These codes must match between Proxy.transact and the onTransact switch. Changing one
         * side alone sends calls to the wrong method or to super.onTransact.
         */
        public static final int TRANSACTION_sendEscCommand = 1;

        public static final int TRANSACTION_sendTsplCommand = 2;

        public static class Proxy implements CommandAidl {
            /**
             * This field is static and shared by every Proxy of this interface, and it is written
             * only through Stub.setDefaultImpl.
             */
            public static CommandAidl sDefaultImpl;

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

            public boolean sendEscCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    // The write order (token, subId, command, listener binder) is exactly the read
                    // order in onTransact. A null listener travels as a null binder and comes out
                    // as null from ErrorListener.Stub.asInterface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(subId);
                    _data.writeByteArray(command);
                    _data.writeStrongBinder((errorListener != null) ? errorListener.asBinder() : null);
                    // transact returns false when the remote side did not handle the code. A
                    // registered default implementation then answers in its place; without one,
                    // execution goes on to read the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendEscCommand, _data, _reply, 0) && CommandAidl.Stub.getDefaultImpl() != null)
                        return CommandAidl.Stub.getDefaultImpl().sendEscCommand(subId, command, errorListener);
                    // This rethrows an exception that the service recorded in the reply, before
                    // the result int is read.
                    _reply.readException();
                    // Any nonzero int counts as true; the stub writes 1 or 0.
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    // Both parcels come from the Parcel pool and go back in finally, including on
                    // early return to the fallback or on an exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * This uses the same wire layout as sendEscCommand. Only the transaction code (2) and
             * the fallback method differ.
             */
            public boolean sendTsplCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(subId);
                    _data.writeByteArray(command);
                    _data.writeStrongBinder((errorListener != null) ? errorListener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendTsplCommand, _data, _reply, 0) && CommandAidl.Stub.getDefaultImpl() != null)
                        return CommandAidl.Stub.getDefaultImpl().sendTsplCommand(subId, command, errorListener);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process Stub is returned as is, so calls skip
         * parceling. Otherwise a new Proxy is created on each call.
         */
        public static CommandAidl asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof CommandAidl)
                return (CommandAidl) iInterface;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public static CommandAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null impl wins. For example, setDefaultImpl(null) returns false and leaves
         * the slot empty, setDefaultImpl(a) then returns true, and any later call throws, even
         * with null.
         */
        public static boolean setDefaultImpl(CommandAidl impl) {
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
         * INTERFACE_TRANSACTION is answered with DESCRIPTOR, and unknown codes go to
         * Binder.onTransact. Known codes verify the token, unpack the arguments in proxy order,
         * call the implementation, then write the no-exception header and 1 or 0.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ErrorListener _arg2;
            byte[] _arg1;
            String _arg0;
            boolean _result;
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendEscCommand:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    _arg1 = data.createByteArray();
                    _arg2 = ErrorListener.Stub.asInterface(data.readStrongBinder());
                    _result = sendEscCommand(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // The TSPL code falls out of the switch to the TSPL handling below.
                case TRANSACTION_sendTsplCommand:
                    break;
            }
            // enforceInterface throws if the token the caller wrote differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            _arg0 = data.readString();
            _arg1 = data.createByteArray();
            _arg2 = ErrorListener.Stub.asInterface(data.readStrongBinder());
            _result = sendTsplCommand(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
    }

    boolean sendEscCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException;

    boolean sendTsplCommand(String subId, byte[] command, ErrorListener errorListener) throws RemoteException;
}
